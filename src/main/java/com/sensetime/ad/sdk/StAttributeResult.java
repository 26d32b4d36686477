/*
 * Turns an array of face attribute items into integer readings. setAttrs replaces the whole map,
 * keyed by category. Each getter looks up one fixed category, then rounds its score or maps its
 * label to a code. When the category is absent it returns a fallback: 0 for score-based readings,
 * and mostly -1 for label-based ones.
 */
package com.sensetime.ad.sdk;

import java.util.HashMap;

public class StAttributeResult {
    public static final int EMOTION_CALM = 1;
    public static final int EMOTION_HAPPY = 3;
    public static final int EMOTION_OTHERS = -2;

    /**
     * Holds one entry per category, so when setAttrs meets a repeated category the last item in
     * the array wins.
     */
    private HashMap<String, StFaceAttributeItem> mAttrs = new HashMap<>();

    public void setAttrs(StFaceAttributeItem[] attrs) {
        // Clearing first means categories missing from the new array stop being reported. A null
        // array or null element throws NullPointerException after the map is already empty.
        mAttrs.clear();

        for (StFaceAttributeItem attr : attrs) {
            mAttrs.put(attr.getCategory(), attr);
        }
    }

    /**
     * 读取年龄
     */
    public int getAge() {
        StFaceAttributeItem age = mAttrs.get("age");

        if (age == null) {
            return 0;
        }

        // Math.round on a float rounds half up to an int, e.g. a score of 24.5 gives 25 and 24.49
        // gives 24.
        return Math.round(age.getScore());
    }

    /**
     * 读取性别
     */
    public int getGender() {
        StFaceAttributeItem gender = getAttr("gender");

        if (gender == null) {
            return -1;
        }

        // Gives 1 for the label "M" in any case, and 0 for every other label including null; -1 is
        // kept for a missing category.
        return "M".equalsIgnoreCase(gender.getLabel()) ? 1 : 0;
    }

    /**
     * 读取吸引力分数
     */
    public int getAttrActive() {
        try {
            // A missing "charm" entry makes get return null, and the resulting
            // NullPointerException is caught, so the fallback is 0 as in getAge.
            return Math.round(mAttrs.get("charm").getScore());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 读取表情类型(CALM or HAPPY)
     */
    public int getEmotion() {
        StFaceAttributeItem expression = getAttr("expression");

        if (expression == null) {
            return -1;
        }

        if ("happy".equalsIgnoreCase(expression.getLabel())) {
            return EMOTION_HAPPY;
        } else if ("calm".equalsIgnoreCase(expression.getLabel())) {
            return EMOTION_CALM;
        }

        // Labels other than happy or calm give EMOTION_OTHERS (-2), which keeps them apart from -1
        // for a missing category.
        return EMOTION_OTHERS;
    }

    /**
     * 读取眼镜佩戴类型
     */
    public int getGlass() {
        StFaceAttributeItem glass = getAttr("glasses");

        if (glass == null) {
            return -1;
        }

        try {
            // Expects a decimal integer label. A null or non-numeric label also gives -1, so
            // callers cannot tell it from a missing category.
            return Integer.parseInt(glass.getLabel());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 读取口罩佩戴类型
     */
    public int getMask() {
        StFaceAttributeItem mask = getAttr("mask");

        if (mask == null) {
            return -1;
        }

        try {
            return Integer.parseInt(mask.getLabel());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 读取微笑分数
     */
    public int getSmileScore() {
        StFaceAttributeItem smile = mAttrs.get("smile");

        if (smile == null) {
            return 0;
        }

        return Math.round(smile.getScore());
    }

    public StFaceAttributeItem getAttr(String category) {
        return mAttrs.get(category);
    }
}
