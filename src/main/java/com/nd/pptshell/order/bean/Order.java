/*
 * Turns an order object into a MsgHeader. The constructor fixes the major and sub codes, and
 * getPaddingBytes serialises the subclass's annotated fields by reflection into the padding.
 * Subclasses only declare @ByteField fields. The header is built on each toMsgHeader or toBytes
 * call, so the padding reflects the field values at that moment.
 */
package com.nd.pptshell.order.bean;

import com.nd.byteparser.annotation.ByteField;
import com.nd.pptshell.order.PPTShellMajorOrder;
import com.nd.pptshell.socket.IMsgHeader;
import com.nd.pptshell.socket.MsgHeader;
import com.nd.pptshell.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An order whose padding is made of its @ByteField fields: the fields of the topmost class first,
 * each class's fields by their order. An int or enum (its getValue() if it has one, else its
 * ordinal) takes 4 bytes, a boolean 4, a long 8, a float 4, a String its UTF-8 bytes as given.
 */
public abstract class Order implements IMsgHeader {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * majorType is the major order's ordinal. subtype is the sub order's getValue() or ordinal.
     * Both are fixed at construction.
     */
    private final int majorType;
    private final int subtype;

    public Order(PPTShellMajorOrder majorOrder, Enum subOrder) {
        this.majorType = majorOrder.ordinal();
        // subOrder must not be null, since enumValue calls getClass on it.
        this.subtype = enumValue(subOrder);
    }

    public MsgHeader toMsgHeader() {
        MsgHeader header = MsgHeader.obtianMsgHeader();
        header.setMajorType(majorType);
        header.setSubtype(subtype);
        header.setPadding(getPaddingBytes());
        return header;
    }

    @Override
    public byte[] toBytes() {
        return toMsgHeader().toBytes();
    }

    public byte[] getPaddingBytes() {
        List<Class<?>> classes = new ArrayList<>();
        // Walks up from the runtime class and inserts each class at the front. The list then runs
        // from the class just below Order down to the concrete class, and Order itself is never
        // scanned.
        for (Class<?> c = getClass(); c != null && c != Order.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Class<?> c : classes) {
                List<Field> fields = new ArrayList<>();
                // getDeclaredFields returns only a class's own fields, which is why each class in
                // the chain is scanned separately. Fields without @ByteField are skipped.
                for (Field field : c.getDeclaredFields()) {
                    if (field.getAnnotation(ByteField.class) != null) {
                        fields.add(field);
                    }
                }
                // Collections.sort is stable, so fields with equal order() keep the order
                // getDeclaredFields returned them in.
                Collections.sort(fields, new Comparator<Field>() {
                    @Override
                    public int compare(Field a, Field b) {
                        return a.getAnnotation(ByteField.class).order() - b.getAnnotation(ByteField.class).order();
                    }
                });
                for (Field field : fields) {
                    // Needed so that private fields can be read.
                    field.setAccessible(true);
                    out.write(toBytes(field.get(this)));
                }
            }
        } catch (Exception e) {
            // Any reflection or write failure becomes an unchecked exception naming the concrete
            // class.
            throw new IllegalStateException("cannot lay out " + getClass().getName(), e);
        }
        return out.toByteArray();
    }

    private static byte[] toBytes(Object value) {
        // A null field adds no bytes, so every later field moves forward in the padding.
        if (value == null) {
            return new byte[0];
        }
        if (value instanceof Integer) {
            return ByteUtil.int2Byte((Integer) value);
        }
        if (value instanceof Boolean) {
            return ByteUtil.int2Byte((Boolean) value ? 1 : 0);
        }
        if (value instanceof Float) {
            return ByteUtil.float2Byte((Float) value);
        }
        if (value instanceof Long) {
            // A long is split into two ints, low half first and then high, each written by
            // int2Byte. For example, 0x0000000100000002 gives the bytes of 2 followed by the bytes
            // of 1.
            long v = (Long) value;
            byte[] low = ByteUtil.int2Byte((int) v);
            byte[] high = ByteUtil.int2Byte((int) (v >>> 32));
            byte[] both = Arrays.copyOf(low, 8);
            System.arraycopy(high, 0, both, 4, 4);
            return both;
        }
        if (value instanceof Enum) {
            return ByteUtil.int2Byte(enumValue((Enum) value));
        }
        // Anything else, String included, is written through String.valueOf with no length prefix
        // or terminator, so a reader must know where it ends.
        return String.valueOf(value).getBytes(UTF8);
    }

    private static int enumValue(Enum value) {
        try {
            // Looks for a public no-argument getValue. If there is none, it throws, or it returns
            // a non-Integer, the ordinal is used.
            Method getValue = value.getClass().getMethod("getValue");
            Object v = getValue.invoke(value);
            if (v instanceof Integer) {
                return (Integer) v;
            }
        } catch (Exception ignored) {
            // no getValue(): the ordinal is the code
        }
        return value.ordinal();
    }
}
