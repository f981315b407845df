/*
 * Maps colour names typed in English or Arabic to class_124 values through one static table. Its
 * 16 English keys and 16 Arabic keys map pairwise onto the same 16 values, and the three public
 * methods all read that table.
 */
package com.melmevio.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_124;

public class TeamColor {
	/**
	 * Filled once in the static block; the English keys are lower case, so lookups lower-case
	 * their input before matching.
	 */
	private static final Map<String, class_124> COLOR_MAP = new HashMap<>();
	
	static {
		// English colors
		COLOR_MAP.put("black", class_124.field_1074);
		COLOR_MAP.put("dark_blue", class_124.field_1058);
		COLOR_MAP.put("dark_green", class_124.field_1077);
		COLOR_MAP.put("dark_aqua", class_124.field_1062);
		COLOR_MAP.put("dark_red", class_124.field_1079);
		COLOR_MAP.put("dark_purple", class_124.field_1064);
		COLOR_MAP.put("gold", class_124.field_1065);
		COLOR_MAP.put("gray", class_124.field_1080);
		COLOR_MAP.put("dark_gray", class_124.field_1063);
		COLOR_MAP.put("blue", class_124.field_1078);
		COLOR_MAP.put("green", class_124.field_1060);
		COLOR_MAP.put("aqua", class_124.field_1075);
		COLOR_MAP.put("red", class_124.field_1061);
		COLOR_MAP.put("light_purple", class_124.field_1076);
		COLOR_MAP.put("yellow", class_124.field_1054);
		COLOR_MAP.put("white", class_124.field_1068);
		
		// Arabic colors
		COLOR_MAP.put("اسود", class_124.field_1074);
		COLOR_MAP.put("ازرق_غامق", class_124.field_1058);
		COLOR_MAP.put("اخضر_غامق", class_124.field_1077);
		COLOR_MAP.put("سماوي_غامق", class_124.field_1062);
		COLOR_MAP.put("احمر_غامق", class_124.field_1079);
		COLOR_MAP.put("بنفسجي_غامق", class_124.field_1064);
		COLOR_MAP.put("ذهبي", class_124.field_1065);
		COLOR_MAP.put("رمادي", class_124.field_1080);
		COLOR_MAP.put("رمادي_غامق", class_124.field_1063);
		COLOR_MAP.put("ازرق", class_124.field_1078);
		COLOR_MAP.put("اخضر", class_124.field_1060);
		COLOR_MAP.put("سماوي", class_124.field_1075);
		COLOR_MAP.put("احمر", class_124.field_1061);
		COLOR_MAP.put("بنفسجي", class_124.field_1076);
		COLOR_MAP.put("اصفر", class_124.field_1054);
		COLOR_MAP.put("ابيض", class_124.field_1068);
	}
	
	public static class_124 fromName(String name) {
		// Case-insensitive for English, e.g. "Dark_Red" finds dark_red; an unknown name returns
		// null, and a null name throws NullPointerException.
		return COLOR_MAP.getOrDefault(name.toLowerCase(), null);
	}
	
	/**
	 * Returns a fresh array of the English keys only; the Arabic names are accepted by fromName
	 * and isValidColor but are not listed here.
	 */
	public static String[] getColorNames() {
		return new String[]{
				"black", "dark_blue", "dark_green", "dark_aqua", "dark_red",
				"dark_purple", "gold", "gray", "dark_gray", "blue",
				"green", "aqua", "red", "light_purple", "yellow", "white"
		};
	}
	
	/**
	 * Agrees with fromName: true exactly when fromName would return non-null, since no key maps to
	 * a null value.
	 */
	public static boolean isValidColor(String name) {
		return COLOR_MAP.containsKey(name.toLowerCase());
	}
}
