/*
 * Holds ten public int arrays that the static initializer fills once, when the class first loads,
 * from fixed literals. The private constructor blocks instantiation, so the class is used only
 * through these static fields.
 */
package com.eltetor.adapter;

public final class R$styleable {
    public static final int[] layoutAttrs;
    public static final int[] textAttrs;
    public static final int[] progressAttrs;
    public static final int[] toolbarAttrs;
    public static final int[] dividerAttrs;
    public static final int[] checkableAttrs;
    public static final int[] compoundAttrs;
    public static final int[] seekbarAttrs;
    public static final int[] gridAttrs;
    public static final int[] cardAttrs;

    static {
        // Each array is built in a local and then assigned, so every blank final field gets
        // exactly one value. Positions inside each array are fixed by these literals, so
        // reordering them shifts any index a reader relies on. Some arrays share values:
        // checkableValues holds the first and last entries of dividerValues, and textValues and
        // seekbarValues both begin with the same value.
        int[] layoutValues = new int[]{2130969465, 2130969515};
        layoutAttrs = layoutValues;
        int[] textValues = new int[]{16843173, 16843551, 16844359, 2130968670, 2130969173};
        textAttrs = textValues;
        int[] progressValues = new int[]{2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078};
        progressAttrs = progressValues;
        int[] toolbarValues = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969070, 2130969079, 2130969080, 2130969081, 2130969743};
        toolbarAttrs = toolbarValues;
        int[] dividerValues = new int[]{16842755, 16842960, 16842961};
        dividerAttrs = dividerValues;
        int[] checkableValues = new int[]{16842755, 16842961};
        checkableAttrs = checkableValues;
        int[] compoundValues = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        compoundAttrs = compoundValues;
        int[] seekbarValues = new int[]{16843173, 16844052};
        seekbarAttrs = seekbarValues;
        int[] gridValues = new int[]{2130968819, 2130969124, 2130969125};
        gridAttrs = gridValues;
        int[] cardValues = new int[]{2130968760, 2130968865, 2130969489};
        cardAttrs = cardValues;
    }

    private R$styleable() {
    }
}
