/*
 * Round-trips Ice generated structs that contain sequences and dictionaries, checking that what is
 * read back equals what was written. viaOutputStream goes through DataUtils, while the BasicStream
 * path calls the generated __write and __read directly, so both marshalling routes are tested on
 * the same data. One Ice communicator is created before all tests and destroyed after them, and
 * both routes use it. The builders group and detail fill every field, including non-ASCII strings,
 * an empty byte sequence and maps with more than one entry, so each helper has real content to
 * encode.
 */
package ZXIN;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alnevio.correspondence.utils.DataUtils;

/** The structs that carry the sequence and dictionary helpers, through both Ice 3.6 stream APIs. */
public class SeqHelperStreamTest {

    /**
     * Shared by all tests; init must run before any stream is made from it.
     */
    private static Ice.Communicator ic;

    @BeforeClass
    public static void init() {
        ic = Ice.Util.initialize();
    }

    @AfterClass
    public static void destroy() {
        ic.destroy();
    }

    private static GroupInfo group() {
        Map<Long, GroupMember> members = new HashMap<Long, GroupMember>();
        members.put(7L, new GroupMember(7L, (byte) 1, new byte[] { 1, 2 }));
        // A member with an empty byte array checks that an empty sequence encodes and decodes as
        // length zero.
        members.put(9L, new GroupMember(9L, (byte) 0, new byte[0]));
        return new GroupInfo(42L, "房间", 7L, new String[] { "http://h/1.png", "http://h/2.png" }, 2, members,
                new long[] { 11L }, 200, GroupType.COMMONGROUP, new byte[] { 5, 6, 7 });
    }

    private static UserGameDetailData detail(long id) {
        Map<String, Long> attrs = new HashMap<String, Long>();
        attrs.put("score", 1200L);
        attrs.put("level", 3L);
        Map<String, String> other = new HashMap<String, String>();
        other.put("nick", "甲");
        // GameType.values()[0] picks the first enumerator, so the test works whatever the enum's
        // members are called.
        return new UserGameDetailData(new IdInfo(id, IDTYPE.IDNA, "0"), "g1", GameType.values()[0], 1400000000L,
                attrs, other, new byte[] { 9 });
    }

    /** Writes with ice_write through DataUtils and reads back with ice_read. */
    private static <T> T viaOutputStream(T value, T empty) throws Exception {
        byte[] bytes = DataUtils.objectToByteArray(ic, value);
        // The value is decoded into the empty instance the caller passed in, and that same
        // instance is returned.
        DataUtils.byteArrayToObject(ic, bytes, empty);
        return empty;
    }

    /** Writes with __write and reads back with __read on IceInternal.BasicStream. */
    private static IceInternal.BasicStream basicStream() {
        return new IceInternal.BasicStream(IceInternal.Util.getInstance(ic), Ice.Util.currentEncoding());
    }

    @Test
    public void groupQueryRoundTrips() throws Exception {
        SCGroupQuery sent = new SCGroupQuery(new GroupInfo[] { group(), group() }, "md5");
        assertEquals(sent, viaOutputStream(sent, new SCGroupQuery()));

        IceInternal.BasicStream os = basicStream();
        sent.__write(os);
        IceInternal.BasicStream is = basicStream();
        // swap hands the written buffer to the reading stream; resize with true sets the read size
        // to what was written, and pos(0) rewinds so __read starts at the first byte.
        is.swap(os);
        is.resize(is.size(), true);
        is.pos(0);
        SCGroupQuery read = new SCGroupQuery();
        read.__read(is);
        assertEquals(sent, read);
        // Checks that the string sequence inside the second group came back with its order intact.
        assertArrayEquals(new String[] { "http://h/1.png", "http://h/2.png" }, read.grpInfoList[1].grpHeadImageUrls);
    }

    @Test
    public void relationListRoundTrips() throws Exception {
        SCRelationListQuery sent = new SCRelationListQuery(new long[] { 3L, 4L },
                new FGroupInfo[] { new FGroupInfo(1L, "好友") },
                new FriendInfo[] { new FriendInfo(5L, "乙", 1L), new FriendInfo(6L, "", 1L) });
        SCRelationListQuery read = viaOutputStream(sent, new SCRelationListQuery());
        assertEquals(sent, read);
        // Both friend entries come back, including the one whose name is an empty string.
        assertEquals(2, read.FriendSeq.length);

        // A null list goes out as size 0 and comes back empty.
        read = viaOutputStream(new SCRelationListQuery(new long[0], null, null), new SCRelationListQuery());
        assertEquals(0, read.GroupSeq.length);
        assertEquals(0, read.FriendSeq.length);
    }

    @Test
    public void gameDetailDictionariesRoundTrip() throws Exception {
        // Two details with the same maps check that each element's dictionaries are decoded
        // separately.
        SCGetRankList sent = new SCGetRankList(new UserGameDetailData[] { detail(1L), detail(2L) }, 2L);
        SCGetRankList read = viaOutputStream(sent, new SCGetRankList());
        assertEquals(sent, read);
        assertEquals(Long.valueOf(1200L), read.userDataSeq[0].gameAttri.get("score"));
        assertEquals("甲", read.userDataSeq[1].otherAttri.get("nick"));
    }
}
