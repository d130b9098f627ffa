/*
 * Frames Ice-encoded packages for the wire and decodes them again. createData(Communicator,
 * Package) encodes through objectToByteArray, which calls the object's ice_write by reflection
 * inside an encapsulation, and createData(byte[]) then prepends an 8-byte header. parseData goes
 * the other way, passing the buffer's backing array to byteArrayToObject, which calls ice_read.
 * Errors are printed or logged and show up as a null result instead of an exception.
 */
package com.alnevio.correspondence.utils;

import Ice.Communicator;
import Ice.InputStream;
import Ice.OutputStream;
import Ice.Util;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class DataUtils {


    /**
     * Layout is int -1, then int payload length plus 4, then the payload; a 10-byte payload gives
     * an 18-byte buffer whose second int is 14.
     */
    public static ByteBuffer createData(byte[] data) {
        int dataLength = data.length;
        ByteBuffer sendBuffer = ByteBuffer.allocate(8 + dataLength);
        sendBuffer.putInt(-1);
        sendBuffer.putInt(4 + dataLength);
        sendBuffer.put(data);
        // Flip sets position to 0 and limit to the written length so the caller reads the frame
        // from its start.
        sendBuffer.flip();
        return sendBuffer;
    }

    public static ByteBuffer createData(Communicator ic, ZXIN.Package pack) {
        ByteBuffer buffer = null;
        try {
            byte[] data = objectToByteArray(ic, pack);
            buffer = createData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Decoding starts at index 0 of the backing array whatever the buffer's position, and a buffer
     * with nothing remaining yields null.
     */
    public static ZXIN.Package parseData(Communicator ic, ByteBuffer data) {
        ZXIN.Package pack = null;
        if (data.hasRemaining()) {
            try {
                byte[] dataArr = data.array();
                // Copies the buffer into its own backing array, moving the position forward;
                // unless the remaining bytes span the whole array this throws and pack stays null.
                data.get(dataArr);
                pack = new ZXIN.Package();
                byteArrayToObject(ic, dataArr, pack);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.out("解析数据:反序列化对象时出错" + e.getMessage());
            }
        }
        return pack;
    }

    /**
     * 从对象到字节数组
     * 
     * @param ic Communicator
     * @param o 对象
     * @return 字节数组
     * @throws Exception
     */
    public static <T> byte[] objectToByteArray(Communicator ic, T o)
            throws Exception {
        byte[] byteArray = null;

        OutputStream out = Util.createOutputStream(ic);
        try {
            out.startEncapsulation();
            Class<?> cl = o.getClass();
            // Any type with a public ice_write(OutputStream) works here; otherwise
            // NoSuchMethodException propagates to the caller after the stream is destroyed.
            Method method = cl.getMethod("ice_write", OutputStream.class);
            method.invoke(o, new Object[] { out });
            out.endEncapsulation();
            byteArray = out.finished();
        } finally {
            if (out != null)
                out.destroy();

        }
        return byteArray;
    }

    /**
     * 从字节数组到对象
     * 
     * @param ic Communicator
     * @param byteArray 字节数组
     * @param o 对象
     * @throws Exception
     */
    public static <T> void byteArrayToObject(Communicator ic, byte[] byteArray,
                                             T o) throws Exception {
        InputStream in = null;
        try {
            in = Util.createInputStream(ic, byteArray);
            in.startEncapsulation();
            Class<?> cl = o.getClass();
            Method method = cl.getMethod("ice_read", InputStream.class);
            method.invoke(o, new Object[] { in });
            in.endEncapsulation();
        } catch (Exception e) {
            LogUtils.out("byteArrayToObject exception");
            // Rethrown after logging, so parseData's catch sees it and returns null.
            throw e;
        } finally {
            if (in != null)
                in.destroy();

        }
    }
}
