package com.text;

public class TextTransformer {

    // The network's unit id for the game's unit id: nothing in the code maps one to another, so they are
    // the same.
    public static String transform(String unitId) {
        return unitId;
    }
}
