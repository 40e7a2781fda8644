/*
 * String helpers for blank checks, trimmed case-insensitive comparison, joining collections into
 * one delimited string, and picking a name not yet used in a collection. uniqueStr and contains
 * build on insensitiveEquals and isSubString.
 */
package com.fenbemex.todo.common;

import java.util.Arrays;
import java.util.Iterator;

public final class TextUtils {

	public static String capitalize(String s) {
		/////////////////// TODO: correction for locale
		if(!empty(s)) {
			return s.substring(0, 1).toUpperCase() + s.substring(1);
		} else {
			return s;
		}
	}

	public static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * Both arguments must be non-null. Surrounding whitespace is ignored, so " Work" equals
	 * "work".
	 */
	public static boolean insensitiveEquals(String s1, String s2) {
		return s1.trim().equalsIgnoreCase(s2.trim());
	}

	public static <T> String itrToString(Iterable<T> itr, char separator) {
		String result = "";

		if(itr != null && itr.iterator().hasNext()) {
			StringBuilder sb = new StringBuilder(result);

			for(T obj : itr) {
				sb.append(obj == null ? "null" : obj.toString());
				sb.append(separator);
				sb.append(" ");

			}
			// Each element is followed by the separator and a space, so the last two characters
			// are dropped: [a, b] with ',' gives "a, b".
			result = sb.substring(0, sb.length() - 2);
		}

		return result;
	}

	public static <T> String itrToString(T[] array, char separator) {
		return itrToString(array == null ? null : Arrays.asList(array), separator);
	}

	public static <T> String uniqueStr(Iterable<T> itr, String sample) {
		int n = 0;
		String result = sample;
		boolean needNewName;
		// Tries sample, then sample + " 1", " 2" and so on, rescanning the whole collection until
		// no element's toString matches. With elements "Home" and "home 1", sample "Home" yields
		// "Home 2".
		do {
			needNewName = false;
			Iterator<T> iterator = itr.iterator();
			while(iterator.hasNext()) {
				if(TextUtils.insensitiveEquals(result, iterator.next().toString())) {
					needNewName = true;
					break;
				}
			}

			if(needNewName) {
				n++;
				result = sample + " " + n;
			}
		} while(needNewName);

		return result;
	}

	public static boolean isSubString(Object o, String what) {
		return o.toString().toLowerCase().contains(what.toLowerCase());
	}

	public static boolean contains(Iterable itr, String what) {
		for(Object s : itr) {
			if(isSubString(s, what)) {
				return true;
			}
		}
		return false;
	}
}
