/*
 * Looks up resource ids by name, either with Resources.getIdentifier in the context's own package
 * or, for styleable entries, by reflecting over the static fields of a generated R class. For the
 * reflective path the package is the one set through setFlavorsBasePackage when non-empty, and
 * otherwise the context's package. The chosen package is stored in the static defPackage, which
 * every method overwrites before it reads it.
 */
package com.velvorix.support.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 根据android.content.Context 获取属性资源
 * <br/>
 */
public class ResUtil {

    private static String flavorsBasePackage;
    /**
     * Each method sets this before use, so no lookup depends on a value left by an earlier call.
     */
    private static String defPackage;

    public static int getLayoutId(Context context, String layoutName) {
        defPackage = context.getPackageName();
        // getIdentifier returns 0 when no resource of that name and type exists;
        // flavorsBasePackage plays no part in these lookups.
        return context.getResources().getIdentifier(layoutName, "layout", defPackage);
    }

    public static int getStringId(Context context, String stringName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(stringName, "string", defPackage);
    }

    public static int getDrawableId(Context context, String drawableName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(drawableName, "drawable", defPackage);
    }

    public static int getDimenId(Context context, String dimenName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(dimenName, "dimen", defPackage);
    }

    public static int getStyleId(Context context, String styleName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(styleName, "style", defPackage);
    }

    public static int getId(Context context, String idName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(idName, "id", defPackage);
    }

    public static int getColorId(Context context, String colorName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(colorName, "color", defPackage);
    }

    public static int getArrayId(Context context, String arrayName) {
        defPackage = context.getPackageName();
        return context.getResources().getIdentifier(arrayName, "array", defPackage);
    }

    public static int[] getStyleAbleArray(Context context, String name) {
        // Returns null when the name is missing; getStyleAbleId then returns 0, and it throws a
        // ClassCastException if the field is an int array.
        return (int[]) getIdentifier(context, name, "styleable");
    }

    public static int getStyleAbleId(Context context, String name) {
        Object id = getIdentifier(context, name, "styleable");
        // 0 when no such styleable exists, as the other lookups return
        return id == null ? 0 : (Integer) id;
    }

    /**
     * Returns the public static field called name from the public nested class of R whose simple
     * name equals defType, or null if the class or field is absent or reflection fails.
     */
    private static Object getIdentifier(Context context, String name, String defType) {
        if (TextUtils.isEmpty(flavorsBasePackage)) {
            defPackage = context.getPackageName();
        } else {
            defPackage = flavorsBasePackage;
        }

        // For example, with base package com.velvorix.support set, the class loaded is
        // com.velvorix.support.R and a styleable lookup scans its nested styleable class.
        String rClassName = defPackage + ".R";

        try {
            // look up the field reflectively in the nested class of R named defType
            for (Class innerClass : Class.forName(rClassName).getClasses()) {
                if (innerClass.getSimpleName().equals(defType)) {
                    for (Field field : innerClass.getFields()) {
                        if (field.getName().equals(name)) {
                            // The null target works because R fields are static; an int field
                            // comes back boxed as Integer and an array field as int[].
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 设置去基础包，例如com.velvorix.support
     */
    public static void setFlavorsBasePackage(String basePackageName) {
        // Affects only the reflective styleable lookups; null or empty falls back to the context's
        // package.
        flavorsBasePackage = basePackageName;
    }
}
