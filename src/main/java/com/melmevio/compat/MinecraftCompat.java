/*
 * Builds permission checks and chat click and hover events by reflection, so one build can work
 * with whichever of two API shapes is present at runtime. Each public method tries the first
 * shape, swallows any failure, then tries the second. A failed permission check ends in false,
 * while the event factories throw IllegalStateException carrying the last cause. The class holds
 * no state and needs no setup.
 */
package com.melmevio.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.minecraft.class_2168;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public final class MinecraftCompat {
	/**
	 * Level passed to hasPermissionLevel in the first probe; the second probe uses the ADMINS
	 * constant instead of this number.
	 */
	private static final int ADMIN_LEVEL_FALLBACK = 3;

	private MinecraftCompat() {
	}

	public static boolean hasAdminPermission(class_2168 source) {
		if (source == null) {
			return false;
		}

		// Sources without an entity (console, command blocks) are trusted
		if (source.method_9228() == null) {
			return true;
		}

		// First probe is a public hasPermissionLevel(int) method; a missing method, a throw or a
		// non-Boolean result falls through to the second probe instead of denying.
		try {
			Method method = class_2168.class.getMethod("hasPermissionLevel", int.class);
			Object result = method.invoke(source, ADMIN_LEVEL_FALLBACK);
			if (result instanceof Boolean allowed) {
				return allowed;
			}
		} catch (Exception ignored) {
		}

		// Second probe asks the object returned by getPermissions whether it grants a
		// Permission$Level built from PermissionLevel.ADMINS; a null predicate, any reflective
		// failure or a non-Boolean answer denies.
		try {
			Method getPermissions = class_2168.class.getMethod("getPermissions");
			Object predicate = getPermissions.invoke(source);
			if (predicate == null) {
				return false;
			}

			Class<?> permissionLevelClass = Class.forName("net.minecraft.command.permission.PermissionLevel");
			Object admins = permissionLevelClass.getField("ADMINS").get(null);

			Class<?> permissionClass = Class.forName("net.minecraft.command.permission.Permission$Level");
			Constructor<?> ctor = permissionClass.getConstructor(permissionLevelClass);
			Object permission = ctor.newInstance(admins);

			Method hasPermission = predicate.getClass().getMethod("hasPermission", Class.forName("net.minecraft.command.permission.Permission"));
			Object result = hasPermission.invoke(predicate, permission);
			return result instanceof Boolean allowed && allowed;
		} catch (Exception ignored) {
			return false;
		}
	}

	public static class_2558 runCommand(String command) {
		return createClickEvent("RunCommand", "RUN_COMMAND", command);
	}

	public static class_2558 suggestCommand(String command) {
		return createClickEvent("SuggestCommand", "SUGGEST_COMMAND", command);
	}

	/**
	 * Prefers a nested HoverEvent$ShowText record with a class_2561 constructor, otherwise pairs
	 * the SHOW_TEXT action with the text; only a failure of the second attempt is reported.
	 */
	public static class_2568 showText(class_2561 text) {
		try {
			Class<?> implClass = Class.forName("net.minecraft.text.HoverEvent$ShowText");
			Constructor<?> ctor = implClass.getConstructor(class_2561.class);
			return (class_2568) ctor.newInstance(text);
		} catch (Exception ignored) {
		}

		try {
			Class<?> actionClass = Class.forName("net.minecraft.text.HoverEvent$Action");
			Object action = actionClass.getField("SHOW_TEXT").get(null);
			Constructor<?> ctor = class_2568.class.getConstructor(actionClass, Object.class);
			return (class_2568) ctor.newInstance(action, text);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to create hover event across supported Minecraft versions", e);
		}
	}

	/**
	 * nestedName selects ClickEvent$<nestedName> with a String constructor, e.g. "RunCommand"
	 * gives ClickEvent$RunCommand; actionField names the ClickEvent$Action constant used with the
	 * two-argument class_2558 constructor when that nested class is absent.
	 */
	private static class_2558 createClickEvent(String nestedName, String actionField, String value) {
		try {
			Class<?> implClass = Class.forName("net.minecraft.text.ClickEvent$" + nestedName);
			Constructor<?> ctor = implClass.getConstructor(String.class);
			return (class_2558) ctor.newInstance(value);
		} catch (Exception ignored) {
		}

		try {
			Class<?> actionClass = Class.forName("net.minecraft.text.ClickEvent$Action");
			Object action = actionClass.getField(actionField).get(null);
			Constructor<?> ctor = class_2558.class.getConstructor(actionClass, String.class);
			return (class_2558) ctor.newInstance(action, value);
		} catch (Exception e) {
			throw new IllegalStateException("Failed to create click event across supported Minecraft versions", e);
		}
	}
}
