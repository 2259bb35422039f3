/*
 * Static helpers for collections and arrays: null-or-empty checks for a Collection and for several
 * array types, conversions from arrays to new ArrayLists, from a List to a typed array, and from
 * mixed boxed Object arrays to long or int arrays. The conversions turn a null or empty input into
 * an empty result rather than null, except listToArray with a null target array. No state is
 * shared between the methods.
 */
package com.nd.pptshell.common.util;

import com.nd.sdp.imapp.fix.Hack;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 对Collection的一些公用操作的封装
 */
public class CollectionUtils {

  public CollectionUtils() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * 判断集合对象是否为空
   *
   * @param collection
   * @return true：集合对象为空
   */
  public static <T> boolean isEmpty(Collection<T> collection) {
    // Null counts as empty, so callers can skip a separate null check before iterating.
    return collection == null || collection.size() == 0;
  }

  /**
   * 判断集合对象是否为空
   *
   * @param collection
   * @return true：集合对象为空
   */
  public static boolean isEmpty(int[] collection) {
    return collection == null || collection.length == 0;
  }

  /**
   * 判断集合对象是否为空
   *
   * @param collection
   * @return true：集合对象为空
   */
  public static boolean isEmpty(long[] collection) {
    return collection == null || collection.length == 0;
  }

  /**
   * 判断集合对象是否为空
   *
   * @param collection
   * @return true：集合对象为空
   */
  public static boolean isEmpty(byte[] collection) {
    return collection == null || collection.length == 0;
  }

  /**
   * 判断集合对象是否为空
   *
   * @param collection
   * @return true：集合对象为空
   */
  public static boolean isEmpty(char[] collection) {
    return collection == null || collection.length == 0;
  }

  /**
   * 判断集合对象是否为空
   *
   * @param collection
   * @return true：集合对象为空
   */
  public static <T> boolean isEmpty(T[] collection) {
    return collection == null || collection.length == 0;
  }

  /**
   * 数组转集合对象
   *
   * @param array
   * @return
   */
  public static <T> List<T> arrayToList(T[] array) {
    // Always returns a new mutable list, even for a null or empty array, so the caller never
    // receives null and may add to the result.
    List<T> list = new ArrayList<T>();
    if (array == null || array.length == 0) {
      return list;
    }

    for (T unit : array) {
      list.add(unit);
    }
    return list;
  }

  /**
   * 数组转集合对象
   *
   * @param array
   * @return
   */
  public static List<Integer> intArrayToList(int[] array) {
    // Each int is autoboxed into an Integer in array order.
    List<Integer> list = new ArrayList<Integer>();
    if (array == null || array.length == 0) {
      return list;
    }

    for (int unit : array) {
      list.add(unit);
    }
    return list;
  }

  /**
   * 数组转集合对象
   *
   * @param array
   * @return
   */
  public static List<Long> longArrayToList(long[] array) {
    List<Long> list = new ArrayList<Long>();
    if (array == null || array.length == 0) {
      return list;
    }

    for (long unit : array) {
      list.add(unit);
    }
    return list;
  }

  /**
   * 数组转集合对象
   *
   * @param array
   * @return
   */
  public static List<Double> doubleArrayToList(double[] array) {
    List<Double> list = new ArrayList<Double>();
    if (array == null || array.length == 0) {
      return list;
    }

    for (double unit : array) {
      list.add(unit);
    }
    return list;
  }

  /**
   * 集合对象转数组
   *
   * @param list
   * @return
   */
  public static <T> T[] listToArray(List<T> list, T[] contents) {
    // A null contents array gives null. An empty or null list gives a zero-length array created by
    // reflection from contents' component type, so a String[] target still yields a String[].
    // Otherwise List.toArray fills contents if it is large enough, or a new array of the same
    // type.
    T[] result = null;
    if (contents == null) {
      return result;
    }
    if (list == null || list.size() == 0) {
      return (T[]) Array.newInstance(contents.getClass().getComponentType(), 0);
    }

    return list.toArray(contents);
  }

  /**
   * 对象数组转long型数组
   *
   * @param objs
   * @return
   */
  public static long[] objectArrayToLongArray(Object[] objs) {
    // Each element is converted by its runtime type: Double and Float are truncated toward zero
    // (2.9 gives 2), a String is parsed and throws NumberFormatException if not numeric, and null
    // or any other type leaves that slot at 0.
    long[] longValues = null;
    if (objs == null || objs.length == 0) {
      longValues = new long[0];
      return longValues;
    }

    longValues = new long[objs.length];
    for (int i = 0; i < objs.length; i++) {
      if (objs[i] instanceof Long) {
        longValues[i] = ((Long) objs[i]).longValue();
      } else if (objs[i] instanceof Double) {
        longValues[i] = ((Double) objs[i]).longValue();
      } else if (objs[i] instanceof Float) {
        longValues[i] = ((Float) objs[i]).longValue();
      } else if (objs[i] instanceof String) {
        longValues[i] = Long.parseLong((String) objs[i]);
      } else if (objs[i] instanceof Integer) {
        longValues[i] = ((Integer) objs[i]).longValue();
      }
    }
    return longValues;
  }

  /**
   * 对象数组转int型数组
   *
   * @param objs
   * @return
   */
  public static int[] objectArrayToIntArray(Object[] objs) {
    // Same mapping as the long version but narrowed: a Long keeps only its low 32 bits
    // (4294967297L gives 1), Double and Float truncate toward zero, and null or unknown types
    // leave 0.
    int[] intValues = null;
    if (objs == null || objs.length == 0) {
      intValues = new int[0];
      return intValues;
    }

    intValues = new int[objs.length];
    for (int i = 0; i < objs.length; i++) {
      if (objs[i] instanceof Long) {
        intValues[i] = ((Long) objs[i]).intValue();
      } else if (objs[i] instanceof Integer) {
        intValues[i] = ((Integer) objs[i]).intValue();
      } else if (objs[i] instanceof Double) {
        intValues[i] = ((Double) objs[i]).intValue();
      } else if (objs[i] instanceof Float) {
        intValues[i] = ((Float) objs[i]).intValue();
      } else if (objs[i] instanceof String) {
        intValues[i] = Integer.parseInt((String) objs[i]);
      }
    }
    return intValues;
  }
}
