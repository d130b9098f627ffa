/*
 * Reads a three-level region hierarchy from SQLite (provinces, then the cities under one province,
 * then the areas under one city) and turns each row into a Province, City or Area object. The
 * class also has a static routine that seeds the city and province tables with fixed rows. Each
 * lookup method follows the same path: query through the inherited select, walk the cursor, copy
 * two string columns per row, then close the cursor in a finally block. getCityList takes a
 * province code such as getProvinceList returns, and getAreaList takes a city code from
 * getCityList, so callers descend one level per call. The lookup methods never let a query failure
 * escape, while the seeding routine passes every SQL failure on to its caller.
 */
package com.alnevio.online.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alnevio.online.domain.Area;
import com.alnevio.online.domain.City;
import com.alnevio.online.domain.Province;

import java.util.ArrayList;

/**
 * Keeps no fields of its own, so all state lives in the inherited helper. Each lookup call opens
 * and closes its own cursor, and each call builds a new list that is handed to the caller.
 */
public class CitySqLiteHelper extends BaseSqLiteHelper{

    /**
     * Only hands the context to the base helper; this class adds no setup of its own.
     */
    public CitySqLiteHelper(Context context){
        super(context);
    }

    /**
     * Returns one Province per row of t_province, and returns an empty list, never null, when the
     * table has no rows or the query fails. On tables filled only by insertCityData, a full read
     * gives 35 provinces, with codes 110000 through 830000.
     */
    public ArrayList<Province> getProvinceList(){
        // Declared outside the try so that the finally block can see it. It stays null if select
        // throws, which is why the close check tests for null before calling isClosed.
        Cursor cursor = null;
        // Created before the query so that every exit path, the catch included, returns a non-null
        // list to the caller.
        ArrayList<Province> provinceList = new ArrayList<Province>();

        try{
            // Only the table name is passed, with no selection and no arguments, so every row of
            // t_province is read.
            cursor = this.select("t_province", null, null, null, null, null, null);
            // moveToNext starts before the first row and returns false once it moves past the
            // last. An empty table therefore skips the loop and yields an empty list.
            while(cursor.moveToNext()){
                Province province = new Province();
                // getColumnIndex returns -1 for a column the cursor lacks, and getString(-1) then
                // throws. That exception lands in the catch, so a renamed column yields a shorter
                // or empty list rather than an error. The code comes back as text, for example
                // "130000".
                province.setProvinceId(cursor.getString(cursor.getColumnIndex("t_province_id")));
                // The name is read the same way as the code. A row whose name column holds SQL
                // NULL gives a Province with a null name rather than failing.
                province.setProvinceName(cursor.getString(cursor.getColumnIndex("t_province_name")));
                provinceList.add(province);
            }
        }catch (Exception e){
            // return the rows read so far
        }finally {
            // Runs on success and after a swallowed exception alike, so the cursor is released on
            // both paths. The isClosed test stops a second close on a cursor that is already
            // released.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        // Holds every row read before any failure, in the order the cursor returned them.
        return provinceList;
    }

    /**
     * Returns the cities whose t_province_id matches the given code. The match uses SQL LIKE on a
     * bound argument, so a plain code like "130000" matches only that value, while % or _ in the
     * argument act as wildcards. For example, "13%" matches every row whose province code starts
     * with 13. On the seeded rows, "130000" yields 11 cities, and "110000" yields an empty list
     * because no city row carries it.
     */
    public ArrayList<City> getCityList(String provinceId){
        Cursor cursor = null;
        ArrayList<City> cityList = new ArrayList<City>();

        try{
            // The code is passed as a bind argument instead of being joined into the SQL text, so
            // any quote characters in it are matched as plain characters.
            cursor = this.select("t_city", null,
                    "t_province_id like ?" , new String[]{provinceId}, null, null, null);
            while(cursor.moveToNext()){
                City city = new City();
                // City code and name are the only columns copied from the row; the parent is set
                // from the argument below.
                city.setCityId(cursor.getString(cursor.getColumnIndex("t_city_id")));
                city.setCityName(cursor.getString(cursor.getColumnIndex("t_city_name")));
                // The parent id comes from the argument, not from the row. With an exact code both
                // are the same, but with a pattern such as "13%" every City carries "13%" as its
                // parent.
                city.setFatherId(provinceId);
                // Rows are appended in cursor order, and a failure part-way keeps the cities
                // already added.
                cityList.add(city);
            }
        }catch (Exception e){
            // return the rows read so far
        }finally {
            // Same release rule as in getProvinceList: the cursor is closed whether the loop ended
            // normally or the catch ran.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        // Empty when the code matches nothing, when the query fails before the first row, or when
        // a column lookup throws on the first row.
        return cityList;
    }

    /**
     * Returns the areas under one city, matching t_city_id by LIKE on the bound code in the same
     * way getCityList matches provinces. A city code such as "130100" taken from a City returned
     * there is the matching input. insertCityData writes nothing to t_area.
     */
    public ArrayList<Area> getAreaList(String cityId){
        Cursor cursor = null;
        ArrayList<Area> areaList= new ArrayList<Area>();

        try{
            // A wildcard in cityId widens the match here just as it does in getCityList.
            cursor = this.select("t_area", null,
                    "t_city_id like ?" , new String[]{cityId}, null, null, null);
            while(cursor.moveToNext()){
                Area area = new Area();
                // A missing t_area_id or t_area_name column makes getString throw on the first
                // row, and the catch then returns the empty list.
                area.setAreaId(cursor.getString(cursor.getColumnIndex("t_area_id")));
                area.setAreaName(cursor.getString(cursor.getColumnIndex("t_area_name")));
                // As in getCityList, the parent id is copied from the argument, so it equals the
                // row's city code only when an exact code is passed.
                area.setFatherId(cityId);
                areaList.add(area);
            }
        }catch (Exception e){
            // return the rows read so far
        }finally {
            // Closing in finally keeps the cursor from staying open when the loop throws part-way.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        // Never null, so callers can iterate it without a null check even after a failed query.
        return areaList;
    }

    /**
     * Seeds t_city and then t_province with fixed rows on a database the caller passes in; it does
     * not open or close that database. No transaction is begun here, so unless the caller wraps
     * the call in one, a failure part-way leaves the earlier rows in place. Any SQL error
     * propagates, and because all city rows come first, a failing city row stops the method before
     * any province is inserted. A second call on the same tables repeats every INSERT, which
     * either adds duplicate rows or fails, depending on the tables' constraints.
     */
    protected static void insertCityData(SQLiteDatabase db) throws Exception{
        // Values are positional, so they bind in the table's declared column order: four per
        // t_city row, three per t_province row. The fourth value here, '130000', equals the second
        // value of a t_province row below. getCityList("130000") therefore returns this row and
        // the ten that follow it.
        db.execSQL("INSERT INTO t_city VALUES (5,'130100','石家庄市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (6,'130200','唐山市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (7,'130300','秦皇岛市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (8,'130400','邯郸市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (9,'130500','邢台市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (10,'130600','保定市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (11,'130700','张家口市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (12,'130800','承德市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (13,'130900','沧州市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (14,'131000','廊坊市','130000')");
        db.execSQL("INSERT INTO t_city VALUES (15,'131100','衡水市','130000')");
        // The fourth value changes to '140000' here. Rows are grouped by that value, and each city
        // code shares its first two digits with it, so 140100 sits under 140000. The first value
        // keeps climbing across groups instead of restarting.
        db.execSQL("INSERT INTO t_city VALUES (16,'140100','太原市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (17,'140200','大同市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (18,'140300','阳泉市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (19,'140400','长治市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (20,'140500','晋城市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (21,'140600','朔州市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (22,'140700','晋中市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (23,'140800','运城市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (24,'140900','忻州市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (25,'141000','临汾市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (26,'141100','吕梁市','140000')");
        db.execSQL("INSERT INTO t_city VALUES (27,'150100','呼和浩特市','150000')");
        db.execSQL("INSERT INTO t_city VALUES (28,'150200','包头市','150000')");
        db.execSQL("INSERT INTO t_city VALUES (29,'150300','乌海市','150000')");
        db.execSQL("INSERT INTO t_city VALUES (30,'150400','赤峰市','150000')");
        db.execSQL("INSERT INTO t_city VALUES (31,'150500','通辽市','150000')");
        db.execSQL("INSERT INTO t_city VALUES (32,'150600','鄂尔多斯市','150000')");
        db.execSQL("INSERT INTO t_city VALUES (33,'150700','呼伦贝尔市','150000')");
        db.execSQL("INSERT INTO t_city VALUES (34,'150800','巴彦淖尔市','150000')");
        db.execSQL("INSERT INTO t_city VALUES (35,'150900','乌兰察布市','150000')");
        // Codes such as 152200 leave the xx0100 step used above, but the first two digits still
        // match the parent '150000', so a prefix pattern like "15%" still finds them.
        db.execSQL("INSERT INTO t_city VALUES (36,'152200','兴安盟','150000')");
        db.execSQL("INSERT INTO t_city VALUES (37,'152500','锡林郭勒盟','150000')");
        db.execSQL("INSERT INTO t_city VALUES (38,'152900','阿拉善盟','150000')");
        db.execSQL("INSERT INTO t_city VALUES (39,'210100','沈阳市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (40,'210200','大连市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (41,'210300','鞍山市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (42,'210400','抚顺市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (43,'210500','本溪市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (44,'210600','丹东市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (45,'210700','锦州市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (46,'210800','营口市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (47,'210900','阜新市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (48,'211000','辽阳市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (49,'211100','盘锦市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (50,'211200','铁岭市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (51,'211300','朝阳市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (52,'211400','葫芦岛市','210000')");
        db.execSQL("INSERT INTO t_city VALUES (53,'220100','长春市','220000')");
        db.execSQL("INSERT INTO t_city VALUES (54,'220200','吉林市','220000')");
        db.execSQL("INSERT INTO t_city VALUES (55,'220300','四平市','220000')");
        db.execSQL("INSERT INTO t_city VALUES (56,'220400','辽源市','220000')");
        db.execSQL("INSERT INTO t_city VALUES (57,'220500','通化市','220000')");
        db.execSQL("INSERT INTO t_city VALUES (58,'220600','白山市','220000')");
        db.execSQL("INSERT INTO t_city VALUES (59,'220700','松原市','220000')");
        db.execSQL("INSERT INTO t_city VALUES (60,'220800','白城市','220000')");
        // Another code outside the regular step, 222400, still shares its leading digits with its
        // parent '220000'.
        db.execSQL("INSERT INTO t_city VALUES (61,'222400','延边朝鲜族自治州','220000')");
        db.execSQL("INSERT INTO t_city VALUES (62,'230100','哈尔滨市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (63,'230200','齐齐哈尔市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (64,'230300','鸡西市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (65,'230400','鹤岗市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (66,'230500','双鸭山市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (67,'230600','大庆市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (68,'230700','伊春市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (69,'230800','佳木斯市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (70,'230900','七台河市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (71,'231000','牡丹江市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (72,'231100','黑河市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (73,'231200','绥化市','230000')");
        db.execSQL("INSERT INTO t_city VALUES (74,'232700','大兴安岭地区','230000')");
        // The first value jumps from 74 to 77 here, and later from 237 to 241. Rows stay in
        // ascending order of it, but the numbering has gaps, so no code should assume that the Nth
        // row has first value N.
        db.execSQL("INSERT INTO t_city VALUES (77,'320100','南京市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (78,'320200','无锡市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (79,'320300','徐州市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (80,'320400','常州市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (81,'320500','苏州市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (82,'320600','南通市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (83,'320700','连云港市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (84,'320800','淮安市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (85,'320900','盐城市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (86,'321000','扬州市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (87,'321100','镇江市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (88,'321200','泰州市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (89,'321300','宿迁市','320000')");
        db.execSQL("INSERT INTO t_city VALUES (90,'330100','杭州市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (91,'330200','宁波市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (92,'330300','温州市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (93,'330400','嘉兴市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (94,'330500','湖州市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (95,'330600','绍兴市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (96,'330700','金华市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (97,'330800','衢州市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (98,'330900','舟山市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (99,'331000','台州市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (100,'331100','丽水市','330000')");
        db.execSQL("INSERT INTO t_city VALUES (101,'340100','合肥市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (102,'340200','芜湖市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (103,'340300','蚌埠市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (104,'340400','淮南市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (105,'340500','马鞍山市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (106,'340600','淮北市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (107,'340700','铜陵市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (108,'340800','安庆市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (109,'341000','黄山市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (110,'341100','滁州市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (111,'341200','阜阳市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (112,'341300','宿州市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (113,'341400','巢湖市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (114,'341500','六安市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (115,'341600','亳州市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (116,'341700','池州市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (117,'341800','宣城市','340000')");
        db.execSQL("INSERT INTO t_city VALUES (118,'350100','福州市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (119,'350200','厦门市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (120,'350300','莆田市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (121,'350400','三明市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (122,'350500','泉州市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (123,'350600','漳州市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (124,'350700','南平市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (125,'350800','龙岩市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (126,'350900','宁德市','350000')");
        db.execSQL("INSERT INTO t_city VALUES (127,'360100','南昌市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (128,'360200','景德镇市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (129,'360300','萍乡市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (130,'360400','九江市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (131,'360500','新余市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (132,'360600','鹰潭市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (133,'360700','赣州市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (134,'360800','吉安市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (135,'360900','宜春市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (136,'361000','抚州市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (137,'361100','上饶市','360000')");
        db.execSQL("INSERT INTO t_city VALUES (138,'370100','济南市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (139,'370200','青岛市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (140,'370300','淄博市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (141,'370400','枣庄市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (142,'370500','东营市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (143,'370600','烟台市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (144,'370700','潍坊市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (145,'370800','济宁市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (146,'370900','泰安市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (147,'371000','威海市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (148,'371100','日照市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (149,'371200','莱芜市','370000')");
        // The last row under '460000' uses code 469000, so that province gets three city rows, one
        // of them outside the xx0100 step.
        db.execSQL("INSERT INTO t_city VALUES (150,'371300','临沂市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (151,'371400','德州市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (152,'371500','聊城市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (153,'371600','滨州市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (154,'371700','荷泽市','370000')");
        db.execSQL("INSERT INTO t_city VALUES (155,'410100','郑州市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (156,'410200','开封市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (157,'410300','洛阳市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (158,'410400','平顶山市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (159,'410500','安阳市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (160,'410600','鹤壁市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (161,'410700','新乡市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (162,'410800','焦作市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (163,'410900','濮阳市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (164,'411000','许昌市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (165,'411100','漯河市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (166,'411200','三门峡市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (167,'411300','南阳市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (168,'411400','商丘市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (169,'411500','信阳市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (170,'411600','周口市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (171,'411700','驻马店市','410000')");
        db.execSQL("INSERT INTO t_city VALUES (172,'420100','武汉市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (173,'420200','黄石市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (174,'420300','十堰市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (175,'420500','宜昌市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (176,'420600','襄樊市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (177,'420700','鄂州市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (178,'420800','荆门市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (179,'420900','孝感市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (180,'421000','荆州市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (181,'421100','黄冈市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (182,'421200','咸宁市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (183,'421300','随州市','420000')");
        db.execSQL("INSERT INTO t_city VALUES (184,'422800','恩施土家族苗族自治州','420000')");
        // 429000 is out of step with the codes above it, yet it keeps the leading 42 of its parent
        // '420000'. The same holds for 469000 and 659000 later on.
        db.execSQL("INSERT INTO t_city VALUES (185,'429000','省直辖行政单位','420000')");
        db.execSQL("INSERT INTO t_city VALUES (186,'430100','长沙市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (187,'430200','株洲市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (188,'430300','湘潭市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (189,'430400','衡阳市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (190,'430500','邵阳市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (191,'430600','岳阳市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (192,'430700','常德市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (193,'430800','张家界市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (194,'430900','益阳市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (195,'431000','郴州市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (196,'431100','永州市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (197,'431200','怀化市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (198,'431300','娄底市','430000')");
        db.execSQL("INSERT INTO t_city VALUES (199,'433100','湘西土家族苗族自治州','430000')");
        db.execSQL("INSERT INTO t_city VALUES (200,'440100','广州市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (201,'440200','韶关市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (202,'440300','深圳市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (203,'440400','珠海市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (204,'440500','汕头市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (205,'440600','佛山市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (206,'440700','江门市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (207,'440800','湛江市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (208,'440900','茂名市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (209,'441200','肇庆市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (210,'441300','惠州市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (211,'441400','梅州市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (212,'441500','汕尾市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (213,'441600','河源市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (214,'441700','阳江市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (215,'441800','清远市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (216,'441900','东莞市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (217,'442000','中山市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (218,'445100','潮州市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (219,'445200','揭阳市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (220,'445300','云浮市','440000')");
        db.execSQL("INSERT INTO t_city VALUES (221,'450100','南宁市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (222,'450200','柳州市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (223,'450300','桂林市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (224,'450400','梧州市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (225,'450500','北海市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (226,'450600','防城港市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (227,'450700','钦州市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (228,'450800','贵港市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (229,'450900','玉林市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (230,'451000','百色市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (231,'451100','贺州市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (232,'451200','河池市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (233,'451300','来宾市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (234,'451400','崇左市','450000')");
        db.execSQL("INSERT INTO t_city VALUES (235,'460100','海口市','460000')");
        db.execSQL("INSERT INTO t_city VALUES (236,'460200','三亚市','460000')");
        db.execSQL("INSERT INTO t_city VALUES (237,'469000','省直辖县级行政单位','460000')");
        // After the gap, the rows under '510000' also skip 510200 in their own codes, so
        // neighbouring city codes are not always 100 apart.
        db.execSQL("INSERT INTO t_city VALUES (241,'510100','成都市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (242,'510300','自贡市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (243,'510400','攀枝花市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (244,'510500','泸州市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (245,'510600','德阳市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (246,'510700','绵阳市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (247,'510800','广元市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (248,'510900','遂宁市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (249,'511000','内江市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (250,'511100','乐山市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (251,'511300','南充市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (252,'511400','眉山市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (253,'511500','宜宾市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (254,'511600','广安市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (255,'511700','达州市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (256,'511800','雅安市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (257,'511900','巴中市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (258,'512000','资阳市','510000')");
        db.execSQL("INSERT INTO t_city VALUES (259,'513200','阿坝藏族羌族自治州','510000')");
        db.execSQL("INSERT INTO t_city VALUES (260,'513300','甘孜藏族自治州','510000')");
        db.execSQL("INSERT INTO t_city VALUES (261,'513400','凉山彝族自治州','510000')");
        db.execSQL("INSERT INTO t_city VALUES (262,'520100','贵阳市','520000')");
        db.execSQL("INSERT INTO t_city VALUES (263,'520200','六盘水市','520000')");
        db.execSQL("INSERT INTO t_city VALUES (264,'520300','遵义市','520000')");
        db.execSQL("INSERT INTO t_city VALUES (265,'520400','安顺市','520000')");
        db.execSQL("INSERT INTO t_city VALUES (266,'522200','铜仁地区','520000')");
        db.execSQL("INSERT INTO t_city VALUES (267,'522300','黔西南布依族苗族自治州','520000')");
        db.execSQL("INSERT INTO t_city VALUES (268,'522400','毕节地区','520000')");
        db.execSQL("INSERT INTO t_city VALUES (269,'522600','黔东南苗族侗族自治州','520000')");
        db.execSQL("INSERT INTO t_city VALUES (270,'522700','黔南布依族苗族自治州','520000')");
        db.execSQL("INSERT INTO t_city VALUES (271,'530100','昆明市','530000')");
        db.execSQL("INSERT INTO t_city VALUES (272,'530300','曲靖市','530000')");
        db.execSQL("INSERT INTO t_city VALUES (273,'530400','玉溪市','530000')");
        db.execSQL("INSERT INTO t_city VALUES (274,'530500','保山市','530000')");
        db.execSQL("INSERT INTO t_city VALUES (275,'530600','昭通市','530000')");
        db.execSQL("INSERT INTO t_city VALUES (276,'530700','丽江市','530000')");
        db.execSQL("INSERT INTO t_city VALUES (277,'530800','思茅市','530000')");
        db.execSQL("INSERT INTO t_city VALUES (278,'530900','临沧市','530000')");
        db.execSQL("INSERT INTO t_city VALUES (279,'532300','楚雄彝族自治州','530000')");
        db.execSQL("INSERT INTO t_city VALUES (280,'532500','红河哈尼族彝族自治州','530000')");
        db.execSQL("INSERT INTO t_city VALUES (281,'532600','文山壮族苗族自治州','530000')");
        db.execSQL("INSERT INTO t_city VALUES (282,'532800','西双版纳傣族自治州','530000')");
        db.execSQL("INSERT INTO t_city VALUES (283,'532900','大理白族自治州','530000')");
        db.execSQL("INSERT INTO t_city VALUES (284,'533100','德宏傣族景颇族自治州','530000')");
        db.execSQL("INSERT INTO t_city VALUES (285,'533300','怒江傈僳族自治州','530000')");
        db.execSQL("INSERT INTO t_city VALUES (286,'533400','迪庆藏族自治州','530000')");
        db.execSQL("INSERT INTO t_city VALUES (287,'540100','拉萨市','540000')");
        db.execSQL("INSERT INTO t_city VALUES (288,'542100','昌都地区','540000')");
        db.execSQL("INSERT INTO t_city VALUES (289,'542200','山南地区','540000')");
        db.execSQL("INSERT INTO t_city VALUES (290,'542300','日喀则地区','540000')");
        db.execSQL("INSERT INTO t_city VALUES (291,'542400','那曲地区','540000')");
        db.execSQL("INSERT INTO t_city VALUES (292,'542500','阿里地区','540000')");
        db.execSQL("INSERT INTO t_city VALUES (293,'542600','林芝地区','540000')");
        db.execSQL("INSERT INTO t_city VALUES (294,'610100','西安市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (295,'610200','铜川市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (296,'610300','宝鸡市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (297,'610400','咸阳市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (298,'610500','渭南市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (299,'610600','延安市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (300,'610700','汉中市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (301,'610800','榆林市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (302,'610900','安康市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (303,'611000','商洛市','610000')");
        db.execSQL("INSERT INTO t_city VALUES (304,'620100','兰州市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (305,'620200','嘉峪关市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (306,'620300','金昌市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (307,'620400','白银市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (308,'620500','天水市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (309,'620600','武威市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (310,'620700','张掖市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (311,'620800','平凉市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (312,'620900','酒泉市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (313,'621000','庆阳市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (314,'621100','定西市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (315,'621200','陇南市','620000')");
        db.execSQL("INSERT INTO t_city VALUES (316,'622900','临夏回族自治州','620000')");
        db.execSQL("INSERT INTO t_city VALUES (317,'623000','甘南藏族自治州','620000')");
        db.execSQL("INSERT INTO t_city VALUES (318,'630100','西宁市','630000')");
        db.execSQL("INSERT INTO t_city VALUES (319,'632100','海东地区','630000')");
        db.execSQL("INSERT INTO t_city VALUES (320,'632200','海北藏族自治州','630000')");
        db.execSQL("INSERT INTO t_city VALUES (321,'632300','黄南藏族自治州','630000')");
        db.execSQL("INSERT INTO t_city VALUES (322,'632500','海南藏族自治州','630000')");
        db.execSQL("INSERT INTO t_city VALUES (323,'632600','果洛藏族自治州','630000')");
        db.execSQL("INSERT INTO t_city VALUES (324,'632700','玉树藏族自治州','630000')");
        db.execSQL("INSERT INTO t_city VALUES (325,'632800','海西蒙古族藏族自治州','630000')");
        db.execSQL("INSERT INTO t_city VALUES (326,'640100','银川市','640000')");
        db.execSQL("INSERT INTO t_city VALUES (327,'640200','石嘴山市','640000')");
        db.execSQL("INSERT INTO t_city VALUES (328,'640300','吴忠市','640000')");
        db.execSQL("INSERT INTO t_city VALUES (329,'640400','固原市','640000')");
        db.execSQL("INSERT INTO t_city VALUES (330,'640500','中卫市','640000')");
        db.execSQL("INSERT INTO t_city VALUES (331,'650100','乌鲁木齐市','650000')");
        db.execSQL("INSERT INTO t_city VALUES (332,'650200','克拉玛依市','650000')");
        db.execSQL("INSERT INTO t_city VALUES (333,'652100','吐鲁番地区','650000')");
        db.execSQL("INSERT INTO t_city VALUES (334,'652200','哈密地区','650000')");
        db.execSQL("INSERT INTO t_city VALUES (335,'652300','昌吉回族自治州','650000')");
        db.execSQL("INSERT INTO t_city VALUES (336,'652700','博尔塔拉蒙古自治州','650000')");
        db.execSQL("INSERT INTO t_city VALUES (337,'652800','巴音郭楞蒙古自治州','650000')");
        db.execSQL("INSERT INTO t_city VALUES (338,'652900','阿克苏地区','650000')");
        db.execSQL("INSERT INTO t_city VALUES (339,'653000','克孜勒苏柯尔克孜自治州','650000')");
        db.execSQL("INSERT INTO t_city VALUES (340,'653100','喀什地区','650000')");
        db.execSQL("INSERT INTO t_city VALUES (341,'653200','和田地区','650000')");
        db.execSQL("INSERT INTO t_city VALUES (342,'654000','伊犁哈萨克自治州','650000')");
        db.execSQL("INSERT INTO t_city VALUES (343,'654200','塔城地区','650000')");
        db.execSQL("INSERT INTO t_city VALUES (344,'654300','阿勒泰地区','650000')");
        // Last city row. Only after it succeeds does the method reach the province inserts, so a
        // failure anywhere above leaves t_province untouched.
        db.execSQL("INSERT INTO t_city VALUES (345,'659000','省直辖行政单位','650000')");
        // Province rows have three values, the second being the code that city rows point to and
        // that getCityList takes. No city row above carries 110000, 120000, 310000, 500000, or the
        // codes from 710000 through 830000. On tables filled only by this method, getCityList
        // returns an empty list for those codes.
        db.execSQL("INSERT INTO t_province VALUES (1,'110000','北京市')");
        db.execSQL("INSERT INTO t_province VALUES (2,'120000','天津市')");
        db.execSQL("INSERT INTO t_province VALUES (3,'130000','河北省')");
        db.execSQL("INSERT INTO t_province VALUES (4,'140000','山西省')");
        db.execSQL("INSERT INTO t_province VALUES (5,'150000','内蒙古自治区')");
        db.execSQL("INSERT INTO t_province VALUES (6,'210000','辽宁省')");
        db.execSQL("INSERT INTO t_province VALUES (7,'220000','吉林省')");
        db.execSQL("INSERT INTO t_province VALUES (8,'230000','黑龙江省')");
        db.execSQL("INSERT INTO t_province VALUES (9,'310000','上海市')");
        db.execSQL("INSERT INTO t_province VALUES (10,'320000','江苏省')");
        db.execSQL("INSERT INTO t_province VALUES (11,'330000','浙江省')");
        db.execSQL("INSERT INTO t_province VALUES (12,'340000','安徽省')");
        db.execSQL("INSERT INTO t_province VALUES (13,'350000','福建省')");
        db.execSQL("INSERT INTO t_province VALUES (14,'360000','江西省')");
        db.execSQL("INSERT INTO t_province VALUES (15,'370000','山东省')");
        db.execSQL("INSERT INTO t_province VALUES (16,'410000','河南省')");
        db.execSQL("INSERT INTO t_province VALUES (17,'420000','湖北省')");
        db.execSQL("INSERT INTO t_province VALUES (18,'430000','湖南省')");
        db.execSQL("INSERT INTO t_province VALUES (19,'440000','广东省')");
        db.execSQL("INSERT INTO t_province VALUES (20,'450000','广西壮族自治区')");
        db.execSQL("INSERT INTO t_province VALUES (21,'460000','海南省')");
        // '500000' falls between 460000 and 510000 in code order. No city row uses it, so this
        // province has no children on the seeded data.
        db.execSQL("INSERT INTO t_province VALUES (22,'500000','重庆市')");
        db.execSQL("INSERT INTO t_province VALUES (23,'510000','四川省')");
        db.execSQL("INSERT INTO t_province VALUES (24,'520000','贵州省')");
        db.execSQL("INSERT INTO t_province VALUES (25,'530000','云南省')");
        db.execSQL("INSERT INTO t_province VALUES (26,'540000','西藏自治区')");
        db.execSQL("INSERT INTO t_province VALUES (27,'610000','陕西省')");
        db.execSQL("INSERT INTO t_province VALUES (28,'620000','甘肃省')");
        db.execSQL("INSERT INTO t_province VALUES (29,'630000','青海省')");
        db.execSQL("INSERT INTO t_province VALUES (30,'640000','宁夏回族自治区')");
        db.execSQL("INSERT INTO t_province VALUES (31,'650000','新疆维吾尔自治区')");
        db.execSQL("INSERT INTO t_province VALUES (32,'710000','台湾')");
        db.execSQL("INSERT INTO t_province VALUES (33,'810000','香港特别行政区')");
        db.execSQL("INSERT INTO t_province VALUES (34,'820000','澳门特别行政区')");
        // Last statement of the method. Reaching it means every earlier insert succeeded, since
        // any failure would have thrown before this point.
        db.execSQL("INSERT INTO t_province VALUES (35,'830000','其他')");
    }

}
