/*
 * Holds fixed integer tables: each int[] array lists its values in ascending numeric order, and
 * each int constant is a zero-based position inside one of those arrays, so a caller reads
 * array[index] to pick out one entry. The names tie the two together: an array is called ATTRS_
 * plus its first element in hex plus its length, and its index constants add _INDEX_ and the slot
 * they select. The index constants are compile-time constants, so Java copies their values into
 * calling code at compile time, and callers must be recompiled if a position changes.
 */
package app.resources.ids;

/**
 * Styleable attribute arrays and the positions of single attributes inside them.
 * Each index constant carries the name of the array it points into.
 */
public final class ResourceIds {

    /**
     * Slot 0 is the only slot of ATTRS_7F0301F2_1, so any larger index would fall outside that
     * array.
     */
    public static final int ATTRS_7F0301F2_1_INDEX_0 = 0x00000000;

    /**
     * Every slot of ATTRS_7F0300E6_10 from 0 to 9 has its own constant, so INDEX_k equals k. For
     * example, INDEX_6 selects 0x7f03026f.
     */
    public static final int ATTRS_7F0300E6_10_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F0300E6_10_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F0300E6_10_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F0300E6_10_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F0300E6_10_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F0300E6_10_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F0300E6_10_INDEX_6 = 0x00000006;
    public static final int ATTRS_7F0300E6_10_INDEX_7 = 0x00000007;
    public static final int ATTRS_7F0300E6_10_INDEX_8 = 0x00000008;
    /**
     * Index 9 is the last valid slot of a 10-entry array and selects 0x7f0303ed.
     */
    public static final int ATTRS_7F0300E6_10_INDEX_9 = 0x00000009;

    /**
     * Only slots 0, 2, 3, 5, 6, 7 and 8 of ATTRS_7F0301BA_9 are named. Slots 1 and 4, which hold
     * 0x7f0301f3 and 0x7f030397, have no constant.
     */
    public static final int ATTRS_7F0301BA_9_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F0301BA_9_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F0301BA_9_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F0301BA_9_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F0301BA_9_INDEX_6 = 0x00000006;
    /**
     * Index 7 selects 0x7f030470, a value that also ends several other arrays. Here it is not the
     * last entry, because 0x7f0304d0 sorts after it.
     */
    public static final int ATTRS_7F0301BA_9_INDEX_7 = 0x00000007;
    public static final int ATTRS_7F0301BA_9_INDEX_8 = 0x00000008;

    /**
     * The named slots of ATTRS_0101014F_27 skip 0, 4 and 14, which hold 0x0101014f, 0x7f030028 and
     * 0x7f0300fc. The other constants run in order.
     */
    public static final int ATTRS_0101014F_27_INDEX_1 = 0x00000001;
    public static final int ATTRS_0101014F_27_INDEX_2 = 0x00000002;
    public static final int ATTRS_0101014F_27_INDEX_3 = 0x00000003;
    public static final int ATTRS_0101014F_27_INDEX_5 = 0x00000005;
    public static final int ATTRS_0101014F_27_INDEX_6 = 0x00000006;
    public static final int ATTRS_0101014F_27_INDEX_7 = 0x00000007;
    public static final int ATTRS_0101014F_27_INDEX_8 = 0x00000008;
    public static final int ATTRS_0101014F_27_INDEX_9 = 0x00000009;
    /**
     * From here on, the hex literal no longer reads like the decimal suffix: 0x0000000a is 10,
     * 0x00000010 is 16 and 0x0000001a is 26.
     */
    public static final int ATTRS_0101014F_27_INDEX_10 = 0x0000000a;
    public static final int ATTRS_0101014F_27_INDEX_11 = 0x0000000b;
    public static final int ATTRS_0101014F_27_INDEX_12 = 0x0000000c;
    public static final int ATTRS_0101014F_27_INDEX_13 = 0x0000000d;
    public static final int ATTRS_0101014F_27_INDEX_15 = 0x0000000f;
    public static final int ATTRS_0101014F_27_INDEX_16 = 0x00000010;
    public static final int ATTRS_0101014F_27_INDEX_17 = 0x00000011;
    public static final int ATTRS_0101014F_27_INDEX_18 = 0x00000012;
    public static final int ATTRS_0101014F_27_INDEX_19 = 0x00000013;
    public static final int ATTRS_0101014F_27_INDEX_20 = 0x00000014;
    public static final int ATTRS_0101014F_27_INDEX_21 = 0x00000015;
    public static final int ATTRS_0101014F_27_INDEX_22 = 0x00000016;
    public static final int ATTRS_0101014F_27_INDEX_23 = 0x00000017;
    public static final int ATTRS_0101014F_27_INDEX_24 = 0x00000018;
    public static final int ATTRS_0101014F_27_INDEX_25 = 0x00000019;
    /**
     * Index 26 is the final slot of the 27-entry array and selects 0x7f030470. An entry added
     * after it would need a new constant rather than a change to this one.
     */
    public static final int ATTRS_0101014F_27_INDEX_26 = 0x0000001a;

    /**
     * ATTRS_010100C4_19 names slots 0, 2 to 4 and 6 to 18. Slot 1 holds 0x0101014f, the value that
     * opens ATTRS_0101014F_27, so a value's position is only meaningful against its own array.
     */
    public static final int ATTRS_010100C4_19_INDEX_0 = 0x00000000;
    public static final int ATTRS_010100C4_19_INDEX_2 = 0x00000002;
    public static final int ATTRS_010100C4_19_INDEX_3 = 0x00000003;
    public static final int ATTRS_010100C4_19_INDEX_4 = 0x00000004;
    public static final int ATTRS_010100C4_19_INDEX_6 = 0x00000006;
    public static final int ATTRS_010100C4_19_INDEX_7 = 0x00000007;
    public static final int ATTRS_010100C4_19_INDEX_8 = 0x00000008;
    public static final int ATTRS_010100C4_19_INDEX_9 = 0x00000009;
    public static final int ATTRS_010100C4_19_INDEX_10 = 0x0000000a;
    public static final int ATTRS_010100C4_19_INDEX_11 = 0x0000000b;
    public static final int ATTRS_010100C4_19_INDEX_12 = 0x0000000c;
    public static final int ATTRS_010100C4_19_INDEX_13 = 0x0000000d;
    public static final int ATTRS_010100C4_19_INDEX_14 = 0x0000000e;
    public static final int ATTRS_010100C4_19_INDEX_15 = 0x0000000f;
    public static final int ATTRS_010100C4_19_INDEX_16 = 0x00000010;
    public static final int ATTRS_010100C4_19_INDEX_17 = 0x00000011;
    /**
     * Index 18 is the last slot and selects 0x7f030470.
     */
    public static final int ATTRS_010100C4_19_INDEX_18 = 0x00000012;

    /**
     * ATTRS_7F030162_14 is the unbroken run 0x7f030162 to 0x7f03016f, so slot k holds 0x7f030162 +
     * k. Slots 0 to 12 are named; slot 13 (0x7f03016f) is not.
     */
    public static final int ATTRS_7F030162_14_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F030162_14_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F030162_14_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F030162_14_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F030162_14_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F030162_14_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F030162_14_INDEX_6 = 0x00000006;
    public static final int ATTRS_7F030162_14_INDEX_7 = 0x00000007;
    public static final int ATTRS_7F030162_14_INDEX_8 = 0x00000008;
    public static final int ATTRS_7F030162_14_INDEX_9 = 0x00000009;
    public static final int ATTRS_7F030162_14_INDEX_10 = 0x0000000a;
    public static final int ATTRS_7F030162_14_INDEX_11 = 0x0000000b;
    /**
     * INDEX_12 is 0x0c, and 0x7f030162 + 0x0c = 0x7f03016e, the thirteenth element.
     */
    public static final int ATTRS_7F030162_14_INDEX_12 = 0x0000000c;

    /**
     * ATTRS_7F0301C2_11 is also an unbroken run, so slot k holds 0x7f0301c2 + k. Every slot except
     * 9 (0x7f0301cb) has a constant.
     */
    public static final int ATTRS_7F0301C2_11_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F0301C2_11_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F0301C2_11_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F0301C2_11_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F0301C2_11_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F0301C2_11_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F0301C2_11_INDEX_6 = 0x00000006;
    public static final int ATTRS_7F0301C2_11_INDEX_7 = 0x00000007;
    public static final int ATTRS_7F0301C2_11_INDEX_8 = 0x00000008;
    /**
     * INDEX_10 jumps past the unnamed slot 9 and selects 0x7f0301cc, the last entry.
     */
    public static final int ATTRS_7F0301C2_11_INDEX_10 = 0x0000000a;

    /**
     * The single slot of ATTRS_7F030185_1.
     */
    public static final int ATTRS_7F030185_1_INDEX_0 = 0x00000000;

    /**
     * Both slots of ATTRS_7F03055E_2 are named: 0 selects 0x7f03055e and 1 selects 0x7f03055f.
     */
    public static final int ATTRS_7F03055E_2_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F03055E_2_INDEX_1 = 0x00000001;

    /**
     * Only slot 1 of ATTRS_7F030023_4 is named, and it selects 0x7f030024. Slots 0, 2 and 3 have
     * no constant.
     */
    public static final int ATTRS_7F030023_4_INDEX_1 = 0x00000001;

    /**
     * Slots 1 and 3 of ATTRS_010100E0_4 are named and select 0x01010129 and 0x7f0301fa.
     */
    public static final int ATTRS_010100E0_4_INDEX_1 = 0x00000001;
    public static final int ATTRS_010100E0_4_INDEX_3 = 0x00000003;

    /**
     * All seven slots of ATTRS_7F0302AB_7 are named. The array is the run 0x7f0302ab to
     * 0x7f0302b1, so INDEX_k selects 0x7f0302ab + k.
     */
    public static final int ATTRS_7F0302AB_7_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F0302AB_7_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F0302AB_7_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F0302AB_7_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F0302AB_7_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F0302AB_7_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F0302AB_7_INDEX_6 = 0x00000006;

    /**
     * Each of the ten slots of ATTRS_01010095_10 has a constant. Several arrays start with
     * 0x01010095, and only the length suffix tells them apart. Slot 2 here is 0x7f0301a5, while
     * slot 2 of ATTRS_01010095_12 is 0x0101009a, so mixing their constants picks the wrong value.
     */
    public static final int ATTRS_01010095_10_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010095_10_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010095_10_INDEX_2 = 0x00000002;
    public static final int ATTRS_01010095_10_INDEX_3 = 0x00000003;
    public static final int ATTRS_01010095_10_INDEX_4 = 0x00000004;
    public static final int ATTRS_01010095_10_INDEX_5 = 0x00000005;
    public static final int ATTRS_01010095_10_INDEX_6 = 0x00000006;
    public static final int ATTRS_01010095_10_INDEX_7 = 0x00000007;
    public static final int ATTRS_01010095_10_INDEX_8 = 0x00000008;
    /**
     * Index 9 is the last slot and selects 0x7f030464.
     */
    public static final int ATTRS_01010095_10_INDEX_9 = 0x00000009;

    /**
     * All four slots of ATTRS_01010098_4 are named. Its first value, 0x01010098, also opens the _3
     * and _8 arrays, and 0x0101014f sits at slot 2 here but at slot 1 in ATTRS_01010098_3.
     */
    public static final int ATTRS_01010098_4_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010098_4_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010098_4_INDEX_2 = 0x00000002;
    public static final int ATTRS_01010098_4_INDEX_3 = 0x00000003;

    /**
     * ATTRS_01010097_41 is the longest array. Its named slots skip 6, 15, 16, 28 and 39, which
     * hold 0x7f03001d, 0x7f030035, 0x7f030036, 0x7f03006d and 0x7f03042b.
     */
    public static final int ATTRS_01010097_41_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010097_41_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010097_41_INDEX_2 = 0x00000002;
    public static final int ATTRS_01010097_41_INDEX_3 = 0x00000003;
    public static final int ATTRS_01010097_41_INDEX_4 = 0x00000004;
    public static final int ATTRS_01010097_41_INDEX_5 = 0x00000005;
    /**
     * The jump from INDEX_5 to INDEX_7 marks unnamed slot 6 (0x7f03001d), which is also the first
     * value of ATTRS_7F03001D_5.
     */
    public static final int ATTRS_01010097_41_INDEX_7 = 0x00000007;
    public static final int ATTRS_01010097_41_INDEX_8 = 0x00000008;
    public static final int ATTRS_01010097_41_INDEX_9 = 0x00000009;
    public static final int ATTRS_01010097_41_INDEX_10 = 0x0000000a;
    public static final int ATTRS_01010097_41_INDEX_11 = 0x0000000b;
    public static final int ATTRS_01010097_41_INDEX_12 = 0x0000000c;
    public static final int ATTRS_01010097_41_INDEX_13 = 0x0000000d;
    public static final int ATTRS_01010097_41_INDEX_14 = 0x0000000e;
    /**
     * INDEX_17 follows INDEX_14 because slots 15 and 16 have no constant.
     */
    public static final int ATTRS_01010097_41_INDEX_17 = 0x00000011;
    public static final int ATTRS_01010097_41_INDEX_18 = 0x00000012;
    public static final int ATTRS_01010097_41_INDEX_19 = 0x00000013;
    public static final int ATTRS_01010097_41_INDEX_20 = 0x00000014;
    public static final int ATTRS_01010097_41_INDEX_21 = 0x00000015;
    public static final int ATTRS_01010097_41_INDEX_22 = 0x00000016;
    public static final int ATTRS_01010097_41_INDEX_23 = 0x00000017;
    public static final int ATTRS_01010097_41_INDEX_24 = 0x00000018;
    public static final int ATTRS_01010097_41_INDEX_25 = 0x00000019;
    public static final int ATTRS_01010097_41_INDEX_26 = 0x0000001a;
    public static final int ATTRS_01010097_41_INDEX_27 = 0x0000001b;
    /**
     * INDEX_29 selects 0x7f03006f; slot 28 before it has no constant.
     */
    public static final int ATTRS_01010097_41_INDEX_29 = 0x0000001d;
    public static final int ATTRS_01010097_41_INDEX_30 = 0x0000001e;
    public static final int ATTRS_01010097_41_INDEX_31 = 0x0000001f;
    public static final int ATTRS_01010097_41_INDEX_32 = 0x00000020;
    public static final int ATTRS_01010097_41_INDEX_33 = 0x00000021;
    public static final int ATTRS_01010097_41_INDEX_34 = 0x00000022;
    public static final int ATTRS_01010097_41_INDEX_35 = 0x00000023;
    public static final int ATTRS_01010097_41_INDEX_36 = 0x00000024;
    public static final int ATTRS_01010097_41_INDEX_37 = 0x00000025;
    public static final int ATTRS_01010097_41_INDEX_38 = 0x00000026;
    /**
     * Index 40 (0x28) is the last slot of the 41-entry array and selects 0x7f030470.
     */
    public static final int ATTRS_01010097_41_INDEX_40 = 0x00000028;

    /**
     * All four slots of ATTRS_7F030340_4 are named, covering the run 0x7f030340 to 0x7f030343.
     */
    public static final int ATTRS_7F030340_4_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F030340_4_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F030340_4_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F030340_4_INDEX_3 = 0x00000003;

    /**
     * ATTRS_7F03001D_5 names slots 0, 2 and 4, which hold 0x7f03001d, 0x7f030052 and 0x7f030072.
     * The same three values sit at slots 6, 24 and 31 of ATTRS_01010097_41, so the two sets of
     * constants cannot stand in for each other.
     */
    public static final int ATTRS_7F03001D_5_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F03001D_5_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F03001D_5_INDEX_4 = 0x00000004;

    /**
     * All four slots of ATTRS_7F0302A3_4 are named. The values skip 0x7f0302a4, 0x7f0302a7 and
     * 0x7f0302a8, so slot k is not the first value plus k: INDEX_3 selects 0x7f0302a9, not
     * 0x7f0302a6.
     */
    public static final int ATTRS_7F0302A3_4_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F0302A3_4_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F0302A3_4_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F0302A3_4_INDEX_3 = 0x00000003;

    /**
     * ATTRS_7F0301F6_11 names slots 1 to 10 but not slot 0, which holds 0x7f0301f6, the value in
     * the array's name.
     */
    public static final int ATTRS_7F0301F6_11_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F0301F6_11_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F0301F6_11_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F0301F6_11_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F0301F6_11_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F0301F6_11_INDEX_6 = 0x00000006;
    public static final int ATTRS_7F0301F6_11_INDEX_7 = 0x00000007;
    public static final int ATTRS_7F0301F6_11_INDEX_8 = 0x00000008;
    public static final int ATTRS_7F0301F6_11_INDEX_9 = 0x00000009;
    /**
     * INDEX_10 selects the last entry, 0x7f03057c.
     */
    public static final int ATTRS_7F0301F6_11_INDEX_10 = 0x0000000a;

    /**
     * ATTRS_7F030019_8 names slots 0, 1 and 4 to 7. Slots 2 and 3 hold 0x7f030050 and 0x7f030051.
     */
    public static final int ATTRS_7F030019_8_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F030019_8_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F030019_8_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F030019_8_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F030019_8_INDEX_6 = 0x00000006;
    public static final int ATTRS_7F030019_8_INDEX_7 = 0x00000007;

    /**
     * ATTRS_7F0303EF_34 is the unbroken run 0x7f0303ef to 0x7f030410, and every slot is named, so
     * INDEX_k selects 0x7f0303ef + k. For example, INDEX_17 (0x11) selects 0x7f030400.
     */
    public static final int ATTRS_7F0303EF_34_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F0303EF_34_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F0303EF_34_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F0303EF_34_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F0303EF_34_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F0303EF_34_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F0303EF_34_INDEX_6 = 0x00000006;
    public static final int ATTRS_7F0303EF_34_INDEX_7 = 0x00000007;
    public static final int ATTRS_7F0303EF_34_INDEX_8 = 0x00000008;
    public static final int ATTRS_7F0303EF_34_INDEX_9 = 0x00000009;
    public static final int ATTRS_7F0303EF_34_INDEX_10 = 0x0000000a;
    public static final int ATTRS_7F0303EF_34_INDEX_11 = 0x0000000b;
    public static final int ATTRS_7F0303EF_34_INDEX_12 = 0x0000000c;
    public static final int ATTRS_7F0303EF_34_INDEX_13 = 0x0000000d;
    public static final int ATTRS_7F0303EF_34_INDEX_14 = 0x0000000e;
    public static final int ATTRS_7F0303EF_34_INDEX_15 = 0x0000000f;
    public static final int ATTRS_7F0303EF_34_INDEX_16 = 0x00000010;
    public static final int ATTRS_7F0303EF_34_INDEX_17 = 0x00000011;
    public static final int ATTRS_7F0303EF_34_INDEX_18 = 0x00000012;
    public static final int ATTRS_7F0303EF_34_INDEX_19 = 0x00000013;
    public static final int ATTRS_7F0303EF_34_INDEX_20 = 0x00000014;
    public static final int ATTRS_7F0303EF_34_INDEX_21 = 0x00000015;
    public static final int ATTRS_7F0303EF_34_INDEX_22 = 0x00000016;
    public static final int ATTRS_7F0303EF_34_INDEX_23 = 0x00000017;
    public static final int ATTRS_7F0303EF_34_INDEX_24 = 0x00000018;
    public static final int ATTRS_7F0303EF_34_INDEX_25 = 0x00000019;
    public static final int ATTRS_7F0303EF_34_INDEX_26 = 0x0000001a;
    public static final int ATTRS_7F0303EF_34_INDEX_27 = 0x0000001b;
    public static final int ATTRS_7F0303EF_34_INDEX_28 = 0x0000001c;
    public static final int ATTRS_7F0303EF_34_INDEX_29 = 0x0000001d;
    public static final int ATTRS_7F0303EF_34_INDEX_30 = 0x0000001e;
    public static final int ATTRS_7F0303EF_34_INDEX_31 = 0x0000001f;
    public static final int ATTRS_7F0303EF_34_INDEX_32 = 0x00000020;
    /**
     * INDEX_33 (0x21) is the last slot: 0x7f0303ef + 0x21 = 0x7f030410.
     */
    public static final int ATTRS_7F0303EF_34_INDEX_33 = 0x00000021;

    /**
     * All six slots of ATTRS_7F03015F_6 are named. Its values are not consecutive, so each one has
     * to be read from the array rather than worked out from slot 0.
     */
    public static final int ATTRS_7F03015F_6_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F03015F_6_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F03015F_6_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F03015F_6_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F03015F_6_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F03015F_6_INDEX_5 = 0x00000005;

    /**
     * Both slots of ATTRS_7F030349_2 are named. Its first value, 0x7f030349, is also slot 8 of
     * ATTRS_01010095_10.
     */
    public static final int ATTRS_7F030349_2_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F030349_2_INDEX_1 = 0x00000001;

    /**
     * Each of the nine slots of ATTRS_7F0300D2_9 has a constant, from 0x7f0300d2 at INDEX_0 to
     * 0x7f030521 at INDEX_8.
     */
    public static final int ATTRS_7F0300D2_9_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F0300D2_9_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F0300D2_9_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F0300D2_9_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F0300D2_9_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F0300D2_9_INDEX_5 = 0x00000005;
    public static final int ATTRS_7F0300D2_9_INDEX_6 = 0x00000006;
    public static final int ATTRS_7F0300D2_9_INDEX_7 = 0x00000007;
    public static final int ATTRS_7F0300D2_9_INDEX_8 = 0x00000008;

    /**
     * All three slots of ATTRS_7F030344_3 are named. INDEX_2 selects 0x7f030452, which breaks from
     * the 0x7f030344 run.
     */
    public static final int ATTRS_7F030344_3_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F030344_3_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F030344_3_INDEX_2 = 0x00000002;

    /**
     * Only slot 0 (0x01010119) of ATTRS_01010119_2 is named; slot 1 holds 0x7f030027.
     */
    public static final int ATTRS_01010119_2_INDEX_0 = 0x00000000;

    /**
     * All three slots of ATTRS_01010098_3 are named. This array is separate from ATTRS_01010098_4
     * and ATTRS_01010098_8, although all three start with 0x01010098.
     */
    public static final int ATTRS_01010098_3_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010098_3_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010098_3_INDEX_2 = 0x00000002;

    /**
     * All three slots of ATTRS_7F0302A2_3 are named and select 0x7f0302a2, 0x7f030320 and
     * 0x7f0304dc.
     */
    public static final int ATTRS_7F0302A2_3_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F0302A2_3_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F0302A2_3_INDEX_2 = 0x00000002;

    /**
     * ATTRS_7F030081_6 is the run 0x7f030081 to 0x7f030086. Only slots 0, 2, 3 and 5 are named;
     * for example, INDEX_5 selects 0x7f030086.
     */
    public static final int ATTRS_7F030081_6_INDEX_0 = 0x00000000;
    public static final int ATTRS_7F030081_6_INDEX_2 = 0x00000002;
    public static final int ATTRS_7F030081_6_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F030081_6_INDEX_5 = 0x00000005;

    /**
     * All thirteen slots of ATTRS_01010095_13 are named. It shares many values with
     * ATTRS_01010095_14 at shifted slots: 0x7f03031f is slot 6 here but slot 7 there, because
     * ATTRS_01010095_14 puts 0x7f03031d before it.
     */
    public static final int ATTRS_01010095_13_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010095_13_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010095_13_INDEX_2 = 0x00000002;
    public static final int ATTRS_01010095_13_INDEX_3 = 0x00000003;
    public static final int ATTRS_01010095_13_INDEX_4 = 0x00000004;
    public static final int ATTRS_01010095_13_INDEX_5 = 0x00000005;
    public static final int ATTRS_01010095_13_INDEX_6 = 0x00000006;
    public static final int ATTRS_01010095_13_INDEX_7 = 0x00000007;
    public static final int ATTRS_01010095_13_INDEX_8 = 0x00000008;
    public static final int ATTRS_01010095_13_INDEX_9 = 0x00000009;
    public static final int ATTRS_01010095_13_INDEX_10 = 0x0000000a;
    public static final int ATTRS_01010095_13_INDEX_11 = 0x0000000b;
    /**
     * Index 12 is the last slot and selects 0x7f03054d.
     */
    public static final int ATTRS_01010095_13_INDEX_12 = 0x0000000c;

    /**
     * Only slot 0 of ATTRS_7F03059A_6 is named. The other five slots of the run 0x7f03059a to
     * 0x7f03059f have no constant.
     */
    public static final int ATTRS_7F03059A_6_INDEX_0 = 0x00000000;

    /**
     * Slots 1 and 2 of ATTRS_7F030038_3 are named and select 0x7f03004e and 0x7f030066; slot 0 has
     * no constant.
     */
    public static final int ATTRS_7F030038_3_INDEX_1 = 0x00000001;
    public static final int ATTRS_7F030038_3_INDEX_2 = 0x00000002;

    /**
     * ATTRS_01010095_17 names every slot except 10 and 14, which hold 0x7f030217 and 0x7f03045a.
     */
    public static final int ATTRS_01010095_17_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010095_17_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010095_17_INDEX_2 = 0x00000002;
    public static final int ATTRS_01010095_17_INDEX_3 = 0x00000003;
    public static final int ATTRS_01010095_17_INDEX_4 = 0x00000004;
    public static final int ATTRS_01010095_17_INDEX_5 = 0x00000005;
    public static final int ATTRS_01010095_17_INDEX_6 = 0x00000006;
    public static final int ATTRS_01010095_17_INDEX_7 = 0x00000007;
    public static final int ATTRS_01010095_17_INDEX_8 = 0x00000008;
    public static final int ATTRS_01010095_17_INDEX_9 = 0x00000009;
    /**
     * INDEX_11 follows INDEX_9 because slot 10 is unnamed; it selects 0x7f030281.
     */
    public static final int ATTRS_01010095_17_INDEX_11 = 0x0000000b;
    public static final int ATTRS_01010095_17_INDEX_12 = 0x0000000c;
    public static final int ATTRS_01010095_17_INDEX_13 = 0x0000000d;
    /**
     * INDEX_15 selects 0x7f03045e, and the last constant, INDEX_16, selects 0x7f030461.
     */
    public static final int ATTRS_01010095_17_INDEX_15 = 0x0000000f;
    public static final int ATTRS_01010095_17_INDEX_16 = 0x00000010;

    /**
     * ATTRS_01010095_12 holds the values of ATTRS_01010095_17 without 0x010100af, 0x010100d4 and
     * its last three, so the shared values sit earlier. For example, 0x7f030216 is slot 7 here but
     * slot 9 in the 17-entry array. Slot 8 (0x7f030217) has no constant.
     */
    public static final int ATTRS_01010095_12_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010095_12_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010095_12_INDEX_2 = 0x00000002;
    public static final int ATTRS_01010095_12_INDEX_3 = 0x00000003;
    public static final int ATTRS_01010095_12_INDEX_4 = 0x00000004;
    public static final int ATTRS_01010095_12_INDEX_5 = 0x00000005;
    public static final int ATTRS_01010095_12_INDEX_6 = 0x00000006;
    public static final int ATTRS_01010095_12_INDEX_7 = 0x00000007;
    public static final int ATTRS_01010095_12_INDEX_9 = 0x00000009;
    public static final int ATTRS_01010095_12_INDEX_10 = 0x0000000a;
    public static final int ATTRS_01010095_12_INDEX_11 = 0x0000000b;

    /**
     * ATTRS_01010095_14 names slots 0 to 5, 7, 8, 11 and 12. Slots 6, 9, 10 and 13 hold
     * 0x7f03031d, 0x7f030323, 0x7f030425 and 0x7f03042c.
     */
    public static final int ATTRS_01010095_14_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010095_14_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010095_14_INDEX_2 = 0x00000002;
    public static final int ATTRS_01010095_14_INDEX_3 = 0x00000003;
    public static final int ATTRS_01010095_14_INDEX_4 = 0x00000004;
    public static final int ATTRS_01010095_14_INDEX_5 = 0x00000005;
    public static final int ATTRS_01010095_14_INDEX_7 = 0x00000007;
    public static final int ATTRS_01010095_14_INDEX_8 = 0x00000008;
    public static final int ATTRS_01010095_14_INDEX_11 = 0x0000000b;
    public static final int ATTRS_01010095_14_INDEX_12 = 0x0000000c;

    /**
     * All eight slots of ATTRS_01010098_8 are named. Slots 1 to 6 form the run 0x7f030074 to
     * 0x7f030079, and slot 7 is 0x7f0304fd.
     */
    public static final int ATTRS_01010098_8_INDEX_0 = 0x00000000;
    public static final int ATTRS_01010098_8_INDEX_1 = 0x00000001;
    public static final int ATTRS_01010098_8_INDEX_2 = 0x00000002;
    public static final int ATTRS_01010098_8_INDEX_3 = 0x00000003;
    public static final int ATTRS_01010098_8_INDEX_4 = 0x00000004;
    public static final int ATTRS_01010098_8_INDEX_5 = 0x00000005;
    public static final int ATTRS_01010098_8_INDEX_6 = 0x00000006;
    public static final int ATTRS_01010098_8_INDEX_7 = 0x00000007;

    /**
     * ATTRS_7F030000_31 names only some slots, starting at 3; slots 0, 1, 2, 5, 9, 15, 21, 28 and
     * 29 have no constant. For example, INDEX_3 selects 0x7f030037, and INDEX_4 skips nothing and
     * selects 0x7f030039.
     */
    public static final int ATTRS_7F030000_31_INDEX_3 = 0x00000003;
    public static final int ATTRS_7F030000_31_INDEX_4 = 0x00000004;
    public static final int ATTRS_7F030000_31_INDEX_6 = 0x00000006;
    public static final int ATTRS_7F030000_31_INDEX_7 = 0x00000007;
    public static final int ATTRS_7F030000_31_INDEX_8 = 0x00000008;
    public static final int ATTRS_7F030000_31_INDEX_10 = 0x0000000a;
    public static final int ATTRS_7F030000_31_INDEX_11 = 0x0000000b;
    public static final int ATTRS_7F030000_31_INDEX_12 = 0x0000000c;
    public static final int ATTRS_7F030000_31_INDEX_13 = 0x0000000d;
    public static final int ATTRS_7F030000_31_INDEX_14 = 0x0000000e;
    public static final int ATTRS_7F030000_31_INDEX_16 = 0x00000010;
    public static final int ATTRS_7F030000_31_INDEX_17 = 0x00000011;
    public static final int ATTRS_7F030000_31_INDEX_18 = 0x00000012;
    public static final int ATTRS_7F030000_31_INDEX_19 = 0x00000013;
    public static final int ATTRS_7F030000_31_INDEX_20 = 0x00000014;
    public static final int ATTRS_7F030000_31_INDEX_22 = 0x00000016;
    public static final int ATTRS_7F030000_31_INDEX_23 = 0x00000017;
    public static final int ATTRS_7F030000_31_INDEX_24 = 0x00000018;
    public static final int ATTRS_7F030000_31_INDEX_25 = 0x00000019;
    public static final int ATTRS_7F030000_31_INDEX_26 = 0x0000001a;
    public static final int ATTRS_7F030000_31_INDEX_27 = 0x0000001b;
    /**
     * Index 30 (0x1e) is the last slot and selects 0x7f030470. INDEX_27, which selects 0x7f030090,
     * is the highest named slot before it.
     */
    public static final int ATTRS_7F030000_31_INDEX_30 = 0x0000001e;

    /**
     * Unlike the index constants, the arrays are not compile-time constants. Each one is built
     * once when the class initializes, and every reader shares that same object.
     */
    public static final int[] ATTRS_7F0301F2_1 = new int[] {
        0x7f0301f2
    };

    /**
     * The elements are in ascending order, as in every array here. Inserting a value partway
     * through moves each later element up one slot, so every index constant past that point would
     * need the same increase.
     */
    public static final int[] ATTRS_7F0300E6_10 = new int[] {
        0x7f0300e6,
        0x7f0300e7,
        0x7f0300e8,
        0x7f0300e9,
        0x7f030247,
        0x7f030248,
        0x7f03026f,
        0x7f0303e3,
        0x7f0303e4,
        0x7f0303ed
    };

    /**
     * 0x7f030470 sits at slot 7 and 0x7f0304d0 at slot 8, matching INDEX_7 and INDEX_8.
     */
    public static final int[] ATTRS_7F0301BA_9 = new int[] {
        0x7f0301ba,
        0x7f0301f3,
        0x7f030395,
        0x7f030396,
        0x7f030397,
        0x7f0303d8,
        0x7f0303d9,
        0x7f030470,
        0x7f0304d0
    };

    /**
     * Two 0x0101 values lead the array and 25 0x7f03 values follow, 27 in all as the name says.
     */
    public static final int[] ATTRS_0101014F_27 = new int[] {
        0x0101014f,
        0x01010154,
        0x7f030014,
        0x7f03001e,
        0x7f030028,
        0x7f03004c,
        0x7f03005c,
        0x7f03005e,
        0x7f03005f,
        0x7f030062,
        0x7f030073,
        0x7f03007a,
        0x7f03007f,
        0x7f030080,
        0x7f0300fc,
        0x7f0300fd,
        0x7f0301a5,
        0x7f0301a6,
        0x7f0301a9,
        0x7f0301aa,
        0x7f030298,
        0x7f030299,
        0x7f030321,
        0x7f030322,
        0x7f030429,
        0x7f03042a,
        0x7f030470
    };

    /**
     * Two 0x0101 values, then the run 0x7f030004 to 0x7f030013 (16 values), then 0x7f030470: 2 +
     * 16 + 1 = 19 elements.
     */
    public static final int[] ATTRS_010100C4_19 = new int[] {
        0x010100c4,
        0x0101014f,
        0x7f030004,
        0x7f030005,
        0x7f030006,
        0x7f030007,
        0x7f030008,
        0x7f030009,
        0x7f03000a,
        0x7f03000b,
        0x7f03000c,
        0x7f03000d,
        0x7f03000e,
        0x7f03000f,
        0x7f030010,
        0x7f030011,
        0x7f030012,
        0x7f030013,
        0x7f030470
    };

    /**
     * Fourteen consecutive values; slot k holds 0x7f030162 + k.
     */
    public static final int[] ATTRS_7F030162_14 = new int[] {
        0x7f030162,
        0x7f030163,
        0x7f030164,
        0x7f030165,
        0x7f030166,
        0x7f030167,
        0x7f030168,
        0x7f030169,
        0x7f03016a,
        0x7f03016b,
        0x7f03016c,
        0x7f03016d,
        0x7f03016e,
        0x7f03016f
    };

    /**
     * Eleven consecutive values, from 0x7f0301c2 to 0x7f0301cc.
     */
    public static final int[] ATTRS_7F0301C2_11 = new int[] {
        0x7f0301c2,
        0x7f0301c3,
        0x7f0301c4,
        0x7f0301c5,
        0x7f0301c6,
        0x7f0301c7,
        0x7f0301c8,
        0x7f0301c9,
        0x7f0301ca,
        0x7f0301cb,
        0x7f0301cc
    };

    /**
     * One-element array read through ATTRS_7F030185_1_INDEX_0.
     */
    public static final int[] ATTRS_7F030185_1 = new int[] {
        0x7f030185
    };

    /**
     * Two consecutive values, read through INDEX_0 and INDEX_1.
     */
    public static final int[] ATTRS_7F03055E_2 = new int[] {
        0x7f03055e,
        0x7f03055f
    };

    /**
     * Four consecutive values; only the one at slot 1 has a named index.
     */
    public static final int[] ATTRS_7F030023_4 = new int[] {
        0x7f030023,
        0x7f030024,
        0x7f030025,
        0x7f030026
    };

    /**
     * Three 0x0101 values come before one 0x7f03 value, which keeps the ascending order.
     */
    public static final int[] ATTRS_010100E0_4 = new int[] {
        0x010100e0,
        0x01010129,
        0x010103a5,
        0x7f0301fa
    };

    /**
     * Seven consecutive values, each reachable through its own index constant.
     */
    public static final int[] ATTRS_7F0302AB_7 = new int[] {
        0x7f0302ab,
        0x7f0302ac,
        0x7f0302ad,
        0x7f0302ae,
        0x7f0302af,
        0x7f0302b0,
        0x7f0302b1
    };

    /**
     * Two 0x0101 values and eight 0x7f03 values. The name shows only the first, so the later slots
     * have to be read from here.
     */
    public static final int[] ATTRS_01010095_10 = new int[] {
        0x01010095,
        0x01010098,
        0x7f0301a5,
        0x7f0301a6,
        0x7f0301a9,
        0x7f0301aa,
        0x7f030325,
        0x7f030326,
        0x7f030349,
        0x7f030464
    };

    /**
     * Four values; 0x0101014f at slot 2 is the first value of ATTRS_0101014F_27.
     */
    public static final int[] ATTRS_01010098_4 = new int[] {
        0x01010098,
        0x010100d4,
        0x0101014f,
        0x7f03032a
    };

    /**
     * Three 0x0101 values, then 38 0x7f03 values ending in 0x7f030470 at slot 40.
     */
    public static final int[] ATTRS_01010097_41 = new int[] {
        0x01010097,
        0x010103b3,
        0x010103b4,
        0x7f030015,
        0x7f030016,
        0x7f030017,
        0x7f03001d,
        0x7f03002c,
        0x7f03002e,
        0x7f03002f,
        0x7f030030,
        0x7f030031,
        0x7f030032,
        0x7f030033,
        0x7f030034,
        0x7f030035,
        0x7f030036,
        0x7f03003c,
        0x7f03003d,
        0x7f03003e,
        0x7f03003f,
        0x7f030040,
        0x7f030049,
        0x7f03004a,
        0x7f030052,
        0x7f030057,
        0x7f030058,
        0x7f03006b,
        0x7f03006d,
        0x7f03006f,
        0x7f030070,
        0x7f030072,
        0x7f030087,
        0x7f030088,
        0x7f030089,
        0x7f03008a,
        0x7f0301a5,
        0x7f0301aa,
        0x7f03031e,
        0x7f03042b,
        0x7f030470
    };

    /**
     * Four consecutive values, 0x7f030340 to 0x7f030343.
     */
    public static final int[] ATTRS_7F030340_4 = new int[] {
        0x7f030340,
        0x7f030341,
        0x7f030342,
        0x7f030343
    };

    /**
     * Five values, of which slots 0, 2 and 4 are named.
     */
    public static final int[] ATTRS_7F03001D_5 = new int[] {
        0x7f03001d,
        0x7f03002b,
        0x7f030052,
        0x7f030071,
        0x7f030072
    };

    /**
     * Four values with gaps between them; slot 3 is 0x7f0302a9.
     */
    public static final int[] ATTRS_7F0302A3_4 = new int[] {
        0x7f0302a3,
        0x7f0302a5,
        0x7f0302a6,
        0x7f0302a9
    };

    /**
     * Eleven values: 0x7f0301f6, the run 0x7f03029d to 0x7f0302a1, the run 0x7f03044d to
     * 0x7f03044f, then 0x7f030479 and 0x7f03057c.
     */
    public static final int[] ATTRS_7F0301F6_11 = new int[] {
        0x7f0301f6,
        0x7f03029d,
        0x7f03029e,
        0x7f03029f,
        0x7f0302a0,
        0x7f0302a1,
        0x7f03044d,
        0x7f03044e,
        0x7f03044f,
        0x7f030479,
        0x7f03057c
    };

    /**
     * Eight values; 0x7f030050 and 0x7f030051 at slots 2 and 3 are the only ones without an index
     * constant.
     */
    public static final int[] ATTRS_7F030019_8 = new int[] {
        0x7f030019,
        0x7f03004b,
        0x7f030050,
        0x7f030051,
        0x7f030064,
        0x7f030067,
        0x7f030068,
        0x7f03006a
    };

    /**
     * Thirty-four consecutive values, 0x7f0303ef through 0x7f030410, one for each named index.
     */
    public static final int[] ATTRS_7F0303EF_34 = new int[] {
        0x7f0303ef,
        0x7f0303f0,
        0x7f0303f1,
        0x7f0303f2,
        0x7f0303f3,
        0x7f0303f4,
        0x7f0303f5,
        0x7f0303f6,
        0x7f0303f7,
        0x7f0303f8,
        0x7f0303f9,
        0x7f0303fa,
        0x7f0303fb,
        0x7f0303fc,
        0x7f0303fd,
        0x7f0303fe,
        0x7f0303ff,
        0x7f030400,
        0x7f030401,
        0x7f030402,
        0x7f030403,
        0x7f030404,
        0x7f030405,
        0x7f030406,
        0x7f030407,
        0x7f030408,
        0x7f030409,
        0x7f03040a,
        0x7f03040b,
        0x7f03040c,
        0x7f03040d,
        0x7f03040e,
        0x7f03040f,
        0x7f030410
    };

    /**
     * Six scattered values in ascending order.
     */
    public static final int[] ATTRS_7F03015F_6 = new int[] {
        0x7f03015f,
        0x7f0301bb,
        0x7f030214,
        0x7f030365,
        0x7f030373,
        0x7f030433
    };

    /**
     * Two values; 0x7f03041f is read through INDEX_1.
     */
    public static final int[] ATTRS_7F030349_2 = new int[] {
        0x7f030349,
        0x7f03041f
    };

    /**
     * Nine values, 0x7f0300d2 through 0x7f030521, each with a named index.
     */
    public static final int[] ATTRS_7F0300D2_9 = new int[] {
        0x7f0300d2,
        0x7f0300de,
        0x7f030398,
        0x7f030399,
        0x7f030448,
        0x7f03044a,
        0x7f030451,
        0x7f030462,
        0x7f030521
    };

    /**
     * Three values; only the first two are consecutive.
     */
    public static final int[] ATTRS_7F030344_3 = new int[] {
        0x7f030344,
        0x7f030345,
        0x7f030452
    };

    /**
     * Two values, 0x01010119 then 0x7f030027; only the first has an index constant.
     */
    public static final int[] ATTRS_01010119_2 = new int[] {
        0x01010119,
        0x7f030027
    };

    /**
     * Three values, with 0x7f030053 at slot 2.
     */
    public static final int[] ATTRS_01010098_3 = new int[] {
        0x01010098,
        0x0101014f,
        0x7f030053
    };

    /**
     * Three values, read through INDEX_0, INDEX_1 and INDEX_2.
     */
    public static final int[] ATTRS_7F0302A2_3 = new int[] {
        0x7f0302a2,
        0x7f030320,
        0x7f0304dc
    };

    /**
     * Six consecutive values, 0x7f030081 to 0x7f030086.
     */
    public static final int[] ATTRS_7F030081_6 = new int[] {
        0x7f030081,
        0x7f030082,
        0x7f030083,
        0x7f030084,
        0x7f030085,
        0x7f030086
    };

    /**
     * Four 0x0101 values, then nine 0x7f03 values ending with the run 0x7f03054b to 0x7f03054d.
     */
    public static final int[] ATTRS_01010095_13 = new int[] {
        0x01010095,
        0x01010098,
        0x01010136,
        0x01010137,
        0x7f030298,
        0x7f030299,
        0x7f03031f,
        0x7f030321,
        0x7f030426,
        0x7f030429,
        0x7f03054b,
        0x7f03054c,
        0x7f03054d
    };

    /**
     * Six consecutive values; only slot 0 is named.
     */
    public static final int[] ATTRS_7F03059A_6 = new int[] {
        0x7f03059a,
        0x7f03059b,
        0x7f03059c,
        0x7f03059d,
        0x7f03059e,
        0x7f03059f
    };

    /**
     * Three values; 0x7f030038 at slot 0 has no index constant.
     */
    public static final int[] ATTRS_7F030038_3 = new int[] {
        0x7f030038,
        0x7f03004e,
        0x7f030066
    };

    /**
     * Seventeen values: eight 0x0101 values, then nine 0x7f03 values.
     */
    public static final int[] ATTRS_01010095_17 = new int[] {
        0x01010095,
        0x01010098,
        0x0101009a,
        0x010100af,
        0x010100d4,
        0x0101014f,
        0x01010150,
        0x01010160,
        0x7f0300b9,
        0x7f030216,
        0x7f030217,
        0x7f030281,
        0x7f030427,
        0x7f030428,
        0x7f03045a,
        0x7f03045e,
        0x7f030461
    };

    /**
     * Twelve values: six 0x0101 values, then six 0x7f03 values, all appearing in ATTRS_01010095_17
     * in the same order.
     */
    public static final int[] ATTRS_01010095_12 = new int[] {
        0x01010095,
        0x01010098,
        0x0101009a,
        0x0101014f,
        0x01010150,
        0x01010160,
        0x7f0300b9,
        0x7f030216,
        0x7f030217,
        0x7f030281,
        0x7f030427,
        0x7f030428
    };

    /**
     * Fourteen values: four 0x0101 values, then ten 0x7f03 values.
     */
    public static final int[] ATTRS_01010095_14 = new int[] {
        0x01010095,
        0x01010098,
        0x01010136,
        0x01010137,
        0x7f030298,
        0x7f030299,
        0x7f03031d,
        0x7f03031f,
        0x7f030321,
        0x7f030323,
        0x7f030425,
        0x7f030426,
        0x7f030429,
        0x7f03042c
    };

    /**
     * Eight values, starting with 0x01010098 and ending with 0x7f0304fd.
     */
    public static final int[] ATTRS_01010098_8 = new int[] {
        0x01010098,
        0x7f030074,
        0x7f030075,
        0x7f030076,
        0x7f030077,
        0x7f030078,
        0x7f030079,
        0x7f0304fd
    };

    /**
     * Thirty-one values: the run 0x7f030000 to 0x7f030002, scattered values up to 0x7f030093, and
     * 0x7f030470 at slot 30.
     */
    public static final int[] ATTRS_7F030000_31 = new int[] {
        0x7f030000,
        0x7f030001,
        0x7f030002,
        0x7f030037,
        0x7f030039,
        0x7f03003a,
        0x7f03003b,
        0x7f030041,
        0x7f030042,
        0x7f030043,
        0x7f030044,
        0x7f030045,
        0x7f030046,
        0x7f030055,
        0x7f030056,
        0x7f030059,
        0x7f03005a,
        0x7f03005b,
        0x7f03005d,
        0x7f030060,
        0x7f030061,
        0x7f03006c,
        0x7f03008b,
        0x7f03008c,
        0x7f03008d,
        0x7f03008e,
        0x7f03008f,
        0x7f030090,
        0x7f030092,
        0x7f030093,
        0x7f030470
    };
}
