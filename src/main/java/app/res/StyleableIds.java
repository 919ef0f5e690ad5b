/*
 * Pairs fifteen int arrays of attribute ids with int constants that give positions inside them, so
 * a caller reads an entry such as seventhAttrIds[seventhAttrIndex12]. A constant is only
 * meaningful with its own array, because the same id can sit at different positions in different
 * arrays. Each array is stored in ascending numeric order. Inserting or removing an entry shifts
 * every later position, so the matching index constants must be renumbered in the same change.
 * Only some positions have a named constant.
 */
package app.res;

/**
 * Styleable attribute id arrays and the positions of attributes within them;
 * each index constant is named after its array and holds its position in it.
 */
public final class StyleableIds {

    /**
     * secondAttrIds has 27 entries, so valid positions run from 0 to 26; index 22 selects
     * 2130969377.
     */
    public static final int secondAttrIndex22 = 22;

    /**
     * seventhAttrIds has 41 entries, positions 0 to 40; index 12 selects 2130968626.
     */
    public static final int seventhAttrIndex12 = 12;

    /**
     * eleventhAttrIds has 6 entries, and index 2 selects 2130969108.
     */
    public static final int eleventhAttrIndex2 = 2;

    /**
     * fifteenthAttrIds has 31 entries, positions 0 to 30; index 29 selects 2130968723, the entry
     * just before the final 2130969712.
     */
    public static final int fifteenthAttrIndex29 = 29;

    public static final int secondAttrIndex23 = 23;

    public static final int seventhAttrIndex13 = 13;

    public static final int eleventhAttrIndex3 = 3;

    public static final int secondAttrIndex24 = 24;

    public static final int seventhAttrIndex14 = 14;

    public static final int eleventhAttrIndex4 = 4;

    public static final int secondAttrIndex25 = 25;

    public static final int seventhAttrIndex15 = 15;

    public static final int eleventhAttrIndex5 = 5;

    public static final int seventhAttrIndex16 = 16;

    /**
     * thirdAttrIds has 19 entries; index 0 selects 16842948, and positions 1 and 5 have no named
     * constant here.
     */
    public static final int thirdAttrIndex0 = 0;

    public static final int seventhAttrIndex17 = 17;

    /**
     * twelfthAttrIds has 9 entries, and every position from 0 to 8 has a named constant.
     */
    public static final int twelfthAttrIndex0 = 0;

    public static final int thirdAttrIndex2 = 2;

    public static final int seventhAttrIndex18 = 18;

    public static final int twelfthAttrIndex1 = 1;

    public static final int thirdAttrIndex3 = 3;

    public static final int seventhAttrIndex19 = 19;

    public static final int twelfthAttrIndex2 = 2;

    public static final int thirdAttrIndex4 = 4;

    public static final int seventhAttrIndex20 = 20;

    public static final int twelfthAttrIndex3 = 3;

    public static final int thirdAttrIndex6 = 6;

    public static final int seventhAttrIndex21 = 21;

    public static final int twelfthAttrIndex4 = 4;

    public static final int thirdAttrIndex7 = 7;

    public static final int seventhAttrIndex22 = 22;

    public static final int twelfthAttrIndex5 = 5;

    public static final int thirdAttrIndex8 = 8;

    public static final int seventhAttrIndex23 = 23;

    public static final int twelfthAttrIndex6 = 6;

    public static final int thirdAttrIndex9 = 9;

    public static final int seventhAttrIndex24 = 24;

    public static final int twelfthAttrIndex7 = 7;

    public static final int thirdAttrIndex10 = 10;

    public static final int seventhAttrIndex25 = 25;

    public static final int twelfthAttrIndex8 = 8;

    public static final int thirdAttrIndex11 = 11;

    public static final int seventhAttrIndex26 = 26;

    public static final int thirdAttrIndex12 = 12;

    public static final int seventhAttrIndex27 = 27;

    /**
     * thirteenthAttrIds has 4 entries, each of which has a named constant.
     */
    public static final int thirteenthAttrIndex0 = 0;

    public static final int thirdAttrIndex13 = 13;

    public static final int seventhAttrIndex28 = 28;

    public static final int thirteenthAttrIndex1 = 1;

    public static final int thirdAttrIndex14 = 14;

    public static final int seventhAttrIndex29 = 29;

    public static final int thirteenthAttrIndex2 = 2;

    public static final int thirdAttrIndex15 = 15;

    public static final int seventhAttrIndex30 = 30;

    public static final int thirteenthAttrIndex3 = 3;

    public static final int thirdAttrIndex16 = 16;

    public static final int seventhAttrIndex31 = 31;

    public static final int thirdAttrIndex17 = 17;

    public static final int seventhAttrIndex32 = 32;

    /**
     * fourteenthAttrIds has 6 entries, but constants exist only for positions 0, 3, 4 and 5; index
     * 3 selects 2130970013.
     */
    public static final int fourteenthAttrIndex0 = 0;

    public static final int seventhAttrIndex33 = 33;

    public static final int fourteenthAttrIndex3 = 3;

    /**
     * fourthAttrIds has 3 entries, and each one is named.
     */
    public static final int fourthAttrIndex0 = 0;

    public static final int seventhAttrIndex34 = 34;

    public static final int fourteenthAttrIndex4 = 4;

    public static final int fourthAttrIndex1 = 1;

    public static final int seventhAttrIndex35 = 35;

    public static final int fourteenthAttrIndex5 = 5;

    public static final int fourthAttrIndex2 = 2;

    public static final int seventhAttrIndex36 = 36;

    public static final int seventhAttrIndex37 = 37;

    public static final int fifteenthAttrIndex0 = 0;

    /**
     * fifthAttrIds has 3 entries, and each one is named.
     */
    public static final int fifthAttrIndex0 = 0;

    public static final int seventhAttrIndex38 = 38;

    public static final int fifteenthAttrIndex1 = 1;

    /**
     * firstAttrIds has 9 entries, and constants exist for positions 0, 1, 2, 5 and 8. For example,
     * index 5 selects 2130969560, and index 8 selects the last entry, 2130969808.
     */
    public static final int firstAttrIndex0 = 0;

    public static final int fifthAttrIndex1 = 1;

    public static final int seventhAttrIndex39 = 39;

    public static final int fifteenthAttrIndex2 = 2;

    public static final int firstAttrIndex1 = 1;

    public static final int fifthAttrIndex2 = 2;

    /**
     * Position 40 is the last entry of seventhAttrIds, 2130969712. The same value ends
     * secondAttrIds, thirdAttrIds and fifteenthAttrIds, each at a different position.
     */
    public static final int seventhAttrIndex40 = 40;

    public static final int fifteenthAttrIndex3 = 3;

    public static final int firstAttrIndex2 = 2;

    public static final int fifteenthAttrIndex4 = 4;

    public static final int firstAttrIndex5 = 5;

    /**
     * sixthAttrIds has 10 entries, and every position from 0 to 9 is named.
     */
    public static final int sixthAttrIndex0 = 0;

    /**
     * eighthAttrIds has 4 entries, and each one is named.
     */
    public static final int eighthAttrIndex0 = 0;

    public static final int fifteenthAttrIndex5 = 5;

    public static final int firstAttrIndex8 = 8;

    public static final int sixthAttrIndex1 = 1;

    public static final int eighthAttrIndex1 = 1;

    public static final int fifteenthAttrIndex6 = 6;

    public static final int sixthAttrIndex2 = 2;

    public static final int eighthAttrIndex2 = 2;

    public static final int fifteenthAttrIndex7 = 7;

    /**
     * secondAttrIds has no named constant for positions 0, 6, 14 or 26; index 1 selects 16843092.
     */
    public static final int secondAttrIndex1 = 1;

    public static final int sixthAttrIndex3 = 3;

    public static final int eighthAttrIndex3 = 3;

    public static final int fifteenthAttrIndex8 = 8;

    public static final int secondAttrIndex2 = 2;

    public static final int sixthAttrIndex4 = 4;

    public static final int fifteenthAttrIndex9 = 9;

    public static final int secondAttrIndex3 = 3;

    public static final int sixthAttrIndex5 = 5;

    /**
     * ninthAttrIds has 5 entries, and each one is named.
     */
    public static final int ninthAttrIndex0 = 0;

    public static final int fifteenthAttrIndex10 = 10;

    public static final int secondAttrIndex4 = 4;

    public static final int sixthAttrIndex6 = 6;

    public static final int ninthAttrIndex1 = 1;

    public static final int fifteenthAttrIndex11 = 11;

    public static final int secondAttrIndex5 = 5;

    public static final int sixthAttrIndex7 = 7;

    public static final int ninthAttrIndex2 = 2;

    public static final int fifteenthAttrIndex12 = 12;

    public static final int secondAttrIndex7 = 7;

    public static final int sixthAttrIndex8 = 8;

    public static final int ninthAttrIndex3 = 3;

    public static final int fifteenthAttrIndex13 = 13;

    public static final int secondAttrIndex8 = 8;

    public static final int sixthAttrIndex9 = 9;

    public static final int ninthAttrIndex4 = 4;

    public static final int fifteenthAttrIndex14 = 14;

    public static final int secondAttrIndex9 = 9;

    public static final int fifteenthAttrIndex15 = 15;

    public static final int secondAttrIndex10 = 10;

    public static final int seventhAttrIndex0 = 0;

    /**
     * tenthAttrIds has 8 entries, and every position from 0 to 7 is named.
     */
    public static final int tenthAttrIndex0 = 0;

    public static final int fifteenthAttrIndex16 = 16;

    public static final int secondAttrIndex11 = 11;

    public static final int seventhAttrIndex1 = 1;

    public static final int tenthAttrIndex1 = 1;

    public static final int fifteenthAttrIndex17 = 17;

    public static final int secondAttrIndex12 = 12;

    public static final int seventhAttrIndex2 = 2;

    public static final int tenthAttrIndex2 = 2;

    public static final int fifteenthAttrIndex18 = 18;

    public static final int secondAttrIndex13 = 13;

    public static final int seventhAttrIndex3 = 3;

    public static final int tenthAttrIndex3 = 3;

    public static final int fifteenthAttrIndex19 = 19;

    public static final int secondAttrIndex15 = 15;

    public static final int seventhAttrIndex4 = 4;

    public static final int tenthAttrIndex4 = 4;

    public static final int fifteenthAttrIndex20 = 20;

    /**
     * The value 2130968997 sits at secondAttrIds[16], sixthAttrIds[2] and seventhAttrIds[36], so
     * an index taken from one array picks a different id when applied to another.
     */
    public static final int secondAttrIndex16 = 16;

    public static final int seventhAttrIndex5 = 5;

    public static final int tenthAttrIndex5 = 5;

    public static final int fifteenthAttrIndex21 = 21;

    public static final int secondAttrIndex17 = 17;

    /**
     * Position 6 of seventhAttrIds has no named constant; index 7 selects 2130968620.
     */
    public static final int seventhAttrIndex7 = 7;

    public static final int tenthAttrIndex6 = 6;

    /**
     * Positions 22 and 23 of fifteenthAttrIds have no named constant; index 24 selects 2130968717.
     */
    public static final int fifteenthAttrIndex24 = 24;

    public static final int secondAttrIndex18 = 18;

    public static final int seventhAttrIndex8 = 8;

    public static final int tenthAttrIndex7 = 7;

    public static final int fifteenthAttrIndex25 = 25;

    public static final int secondAttrIndex19 = 19;

    public static final int seventhAttrIndex9 = 9;

    public static final int fifteenthAttrIndex26 = 26;

    public static final int secondAttrIndex20 = 20;

    public static final int seventhAttrIndex10 = 10;

    /**
     * eleventhAttrIds has 6 entries, and every position from 0 to 5 is named.
     */
    public static final int eleventhAttrIndex0 = 0;

    public static final int fifteenthAttrIndex27 = 27;

    public static final int secondAttrIndex21 = 21;

    public static final int seventhAttrIndex11 = 11;

    public static final int eleventhAttrIndex1 = 1;

    public static final int fifteenthAttrIndex28 = 28;

    /**
     * Keep new ids in ascending order. Any entry placed before position 8 moves the ids that
     * constants 5 and 8 now point at.
     */
    public static final int[] firstAttrIds = {
            2130969018, 2130969075, 2130969493, 2130969494, 2130969495, 2130969560, 2130969561, 2130969712,
            2130969808
    };

    /**
     * The two smaller values at positions 0 and 1 precede the larger ones, which keeps the whole
     * array ascending.
     */
    public static final int[] secondAttrIds = {
            16843087, 16843092, 2130968596, 2130968606, 2130968616, 2130968652, 2130968668, 2130968670,
            2130968671, 2130968674, 2130968691, 2130968698, 2130968703, 2130968704, 2130968828, 2130968829,
            2130968997, 2130968998, 2130969001, 2130969002, 2130969240, 2130969241, 2130969377, 2130969378,
            2130969641, 2130969642, 2130969712
    };

    /**
     * 19 entries; named positions stop at 17, so the final entry at 18 has no constant.
     */
    public static final int[] thirdAttrIds = {
            16842948, 16843087, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
            2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593,
            2130968594, 2130968595, 2130969712
    };

    public static final int[] fourthAttrIds = {
            2130969201, 2130969390, 2130969648
    };

    public static final int[] fifthAttrIds = {
            2130969109, 2130969231, 2130969653
    };

    public static final int[] sixthAttrIds = {
            16842901, 16842904, 2130968997, 2130968998, 2130969001, 2130969002, 2130969381, 2130969382,
            2130969417, 2130969700
    };

    /**
     * The longest array, with 41 entries; it shares four values with secondAttrIds and
     * sixthAttrIds, each at a different position.
     */
    public static final int[] seventhAttrIds = {
            16842903, 16843699, 16843700, 2130968597, 2130968598, 2130968599, 2130968605, 2130968620,
            2130968622, 2130968623, 2130968624, 2130968625, 2130968626, 2130968627, 2130968628, 2130968629,
            2130968630, 2130968636, 2130968637, 2130968638, 2130968639, 2130968640, 2130968649, 2130968650,
            2130968658, 2130968663, 2130968664, 2130968683, 2130968685, 2130968687, 2130968688, 2130968690,
            2130968711, 2130968712, 2130968713, 2130968714, 2130968997, 2130969002, 2130969374, 2130969643,
            2130969712
    };

    public static final int[] eighthAttrIds = {
            2130969408, 2130969409, 2130969410, 2130969411
    };

    public static final int[] ninthAttrIds = {
            2130968605, 2130968619, 2130968658, 2130968689, 2130968690
    };

    public static final int[] tenthAttrIds = {
            2130968601, 2130968651, 2130968656, 2130968657, 2130968676, 2130968679, 2130968680, 2130968682
    };

    public static final int[] eleventhAttrIds = {
            2130968927, 2130969019, 2130969108, 2130969445, 2130969459, 2130969651
    };

    public static final int[] twelfthAttrIds = {
            2130968786, 2130968798, 2130969496, 2130969497, 2130969672, 2130969674, 2130969681, 2130969698,
            2130969889
    };

    public static final int[] thirteenthAttrIds = {
            2130968909, 2130968949, 2130969113, 2130969664
    };

    /**
     * Six consecutive ids from 2130970010 to 2130970015, each one greater than the one before it.
     */
    public static final int[] fourteenthAttrIds = {
            2130970010, 2130970011, 2130970012, 2130970013, 2130970014, 2130970015
    };

    /**
     * 31 entries; the last position, 30, has no named constant, and neither do positions 22 and
     * 23.
     */
    public static final int[] fifteenthAttrIds = {
            2130968576, 2130968577, 2130968578, 2130968631, 2130968633, 2130968634, 2130968635, 2130968641,
            2130968642, 2130968643, 2130968644, 2130968645, 2130968646, 2130968661, 2130968662, 2130968665,
            2130968666, 2130968667, 2130968669, 2130968672, 2130968673, 2130968684, 2130968715, 2130968716,
            2130968717, 2130968718, 2130968719, 2130968720, 2130968722, 2130968723, 2130969712
    };
}
