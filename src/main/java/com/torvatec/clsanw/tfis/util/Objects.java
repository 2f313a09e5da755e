/*
 * Reflection helpers for logging and bean inspection. They give a short class name, a rendering of
 * an object through its public no-argument getters, a property type lookup and null-tolerant
 * equality. gettersAndSetters maps each readable property to its getter and, where the types match
 * exactly, its setter.
 */
package com.torvatec.clsanw.tfis.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Objects {

	public static String className(Object obj) {
		
		if (null == obj) return null;

		Class clazz = obj.getClass();
		String rtv = clazz.getName();
		int cut = rtv.lastIndexOf('.');
		rtv = rtv.substring(cut + 1);
		cut = rtv.indexOf("$$");
		// Cuts from the first "$$" on, e.g. "com.x.Foo$$abc" becomes "Foo".
		if (cut > 0) rtv = rtv.substring(0, cut);
		return rtv;

	}

	public static String toString(Object obj, boolean names) {

		if (null == obj) return "null";

		StringBuffer rtv = (new StringBuffer(className(obj))).append('{');
		try {

			// getMethods returns public methods, inherited ones included, in no fixed order, so
			// the order of values in the output can vary.
			Method[] m = obj.getClass().getMethods();
			for (int i = 0, w = 0; i < m.length; i++) {
				try {

					Method mi = m[i];
					String name = mi.getName();
					if (name.startsWith("get") && 
						(mi.getParameterTypes().length <= 0) && 
						!name.equals("getClass")) {

						// A getter that throws is skipped silently, and w counts only written
						// values, so separators stay correct.
						Object val = mi.invoke(obj, null);
						val = toString(val);
						if (names) {
							if (w > 0) rtv.append(", ");
							// The property name is the getter name without "get", with its first
							// letter lowered, e.g. getEuroKurs gives euroKurs='1.5'.
							rtv.append(Character.toLowerCase(name.charAt(3)));
							rtv.append(name.substring(4)).append("=");
							rtv.append('\'').append(val).append('\'');
						} else {
							if (w > 0) rtv.append(", ");
							rtv.append(val);
						}
						w++;
					}
				} catch (Exception x) {}
			}
		} catch (Exception x) {
			throw new RuntimeException(x);
		}
		return rtv.append("}").toString();
	}

	public static String toString(Object obj) {
		if (null == obj) return null;
		// Object arrays print as lists, e.g. {1, 2} gives "[1, 2]"; primitive arrays are not
		// Object[] and keep their default form.
		if (obj instanceof Object[]) {
			Object[] array = (Object[])obj;
			List list = new ArrayList();
			for (int i = 0; i < array.length; i++) 
				list.add(array[i]);
			obj = (Object)list;
		}
		return obj.toString();
	}

	public static Class propertyType(Object obj, String name, boolean mutables) {
		if (mutables) 
			throw new RuntimeException("NOT IMPLEMENTED: mutables");

		try {
			if (!(obj instanceof Class)) obj = obj.getClass();
			StringBuffer b = new StringBuffer("get").append(name);
			// Capitalises the name, e.g. "kurs" looks up getKurs; an empty name makes this fail
			// and yields null.
			b.setCharAt(3, Character.toUpperCase(b.charAt(3)));
			Method get = ((Class)obj).getMethod(b.toString());
			// getMethod throws when there is no such public getter, and the catch turns that into
			// null.
			return (null == get) ? null : get.getReturnType();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean equal(Object obj1, Object obj2) {
		if (obj1 == obj2) return true;
		// Two nulls are equal through the identity check; null against a non-null value is false.
		if (null != obj1) return obj1.equals(obj2);
		return false;
	}

	public static Map gettersAndSetters(Object obj) {

		if (null == obj) return null;

		Class clazz = (obj instanceof Class) ? ((Class)obj) : obj.getClass();
		Method[] m = clazz.getMethods();
		Map rtv = new TreeMap();

		for (int i = 0; i < m.length; i++) {
			try {

				Method mi = m[i];
				String name = mi.getName();
				if ((name.length() >= 4) && name.startsWith("get") && 
					(mi.getParameterTypes().length == 0) && 
					!name.substring(3).equals("Class")) {

					Class type = mi.getReturnType();
					if (type != Void.TYPE) {

						StringBuffer buf = new StringBuffer(name.substring(3));
						buf.setCharAt(0, Character.toLowerCase(buf.charAt(0)));
						String key = buf.toString();
						// Each entry starts as {getter, null}; the second pass fills the setter
						// slot.
						rtv.put(key, new Method[] { mi, null });

					}
				}
			} catch (Exception e) { }
		}

		// Runs only after every getter is known, so a setter pairs up whatever the method order.
		for (int i = 0; i < m.length; i++) {
			try {

				Method mi = m[i];
				String name = mi.getName();
				if ((name.length() >= 4) && name.startsWith("set")) {

					Class[] types = mi.getParameterTypes();
					if (types.length == 1) {

						StringBuffer buf = new StringBuffer(name.substring(3));
						buf.setCharAt(0, Character.toLowerCase(buf.charAt(0)));
						String key = buf.toString();

						Method[] getSet = (Method[])rtv.get(key);
						if (getSet != null) {

							Class type = types[0];
							// A one-argument setter is paired only if its parameter type equals
							// the getter's return type exactly; e.g. getAmount() returning double
							// and setAmount(Double) stay unpaired.
							if (getSet[0].getReturnType().equals(type))
								getSet[1] = mi;

						}
					}
				}
			} catch (Exception e) { }
		}

		// A TreeMap, so the properties come out sorted by name.
		return rtv;
	}

}
