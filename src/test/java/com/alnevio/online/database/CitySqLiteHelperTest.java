/*
 * Reads the province table through CitySqLiteHelper in a Robolectric app context and checks the
 * expected row counts and first entries. It checks a province's cities, an empty city list for a
 * province, and that close() leaves the helper reporting itself closed.
 */
package com.alnevio.online.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnevio.online.domain.City;
import com.alnevio.online.domain.Province;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CitySqLiteHelperTest {

	@Test
	public void listsProvincesAndTheCitiesOfOne() {
		CitySqLiteHelper helper = new CitySqLiteHelper(RuntimeEnvironment.getApplication());
		ArrayList<Province> provinces = helper.getProvinceList();
		assertEquals(35, provinces.size());
		assertEquals("110000", provinces.get(0).getProvinceId());
		assertEquals("北京市", provinces.get(0).toString());

		ArrayList<City> cities = helper.getCityList("130000");
		assertEquals(11, cities.size());
		assertEquals("石家庄市", cities.get(0).toString());
		// The test expects no city rows for province "110000", although it is the first province
		// listed.
		assertTrue(helper.getCityList("110000").isEmpty());
		helper.close();
		assertTrue(helper.isClosed());
	}
}
