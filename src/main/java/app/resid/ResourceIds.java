/*
 * Two kinds of public static constants: int arrays ATTRS_1 through ATTRS_140, each a fixed list of
 * ids, and int constants named ATTRS_N_INDEX_K whose value is K, a position inside the array
 * ATTRS_N. Pairing an index constant with the array its number names picks out one id, for example
 * ATTRS_130[ATTRS_130_INDEX_56] yields 2130969691. There are no methods, and the only state is
 * these fields, which every user of the class shares. Each non-empty array lists its ids in
 * ascending order, and an array's index constants need not cover every one of its positions.
 */
package app.resid;

/**
 * Attribute id sets and the positions of single attributes within those sets.
 */
public final class ResourceIds {
	// =========================================================================
	// Constants
	// =========================================================================

	public static final int ATTRS_30_INDEX_6 = 0x00000006;
	/**
	 * Each INDEX constant is a compile-time constant, so the Java compiler copies its value into
	 * every class that uses it; after a value here changes, those classes keep the old position
	 * until they are recompiled. ATTRS_71 has four entries, so 3 is its last position and selects
	 * 2130968674.
	 */
	public static final int ATTRS_71_INDEX_3 = 0x00000003;
	/**
	 * ATTRS_77 has ten entries and a constant for each of positions 0 to 9, declared out of order;
	 * position 8 selects 2130969259.
	 */
	public static final int ATTRS_77_INDEX_8 = 0x00000008;
	/**
	 * The declarations are not grouped by array, so the constants for one array, such as
	 * ATTRS_130, are scattered through this block. Position 4 of ATTRS_130 holds 16843088.
	 */
	public static final int ATTRS_130_INDEX_4 = 0x00000004;
	/**
	 * 0x38 is 3 × 16 + 8 = 56, which selects 2130969691 in ATTRS_130. The next ATTRS_130 constant
	 * is for position 59, so 57 and 58 have none.
	 */
	public static final int ATTRS_130_INDEX_56 = 0x00000038;
	/**
	 * The only index constant for ATTRS_27, a thirteen-entry array; position 3 holds 2130968755.
	 * It has the same value as ATTRS_71_INDEX_3, and because both are plain ints the compiler
	 * cannot catch one used with the other's array.
	 */
	public static final int ATTRS_27_INDEX_3 = 0x00000003;
	/**
	 * ATTRS_48 is {2130968690, 2130968691}, and ATTRS_50 holds only 2130968690, so this constant
	 * and ATTRS_50_INDEX_0 select the same id from two different arrays.
	 */
	public static final int ATTRS_48_INDEX_0 = 0x00000000;
	public static final int ATTRS_77_INDEX_9 = 0x00000009;
	public static final int ATTRS_130_INDEX_5 = 0x00000005;
	/**
	 * 0x3b is 59, which selects 2130969833. Positions 57 and 58 of ATTRS_130 hold 2130969750 and
	 * 2130969758 and have no constant, so reading them takes a literal subscript.
	 */
	public static final int ATTRS_130_INDEX_59 = 0x0000003b;
	/**
	 * ATTRS_31 has three entries (2130969208, 2130969210, 2130969211), and positions 0 to 2 each
	 * have a constant.
	 */
	public static final int ATTRS_31_INDEX_0 = 0x00000000;
	public static final int ATTRS_48_INDEX_1 = 0x00000001;
	public static final int ATTRS_130_INDEX_6 = 0x00000006;
	public static final int ATTRS_130_INDEX_60 = 0x0000003c;
	public static final int ATTRS_31_INDEX_1 = 0x00000001;
	/**
	 * ATTRS_73 has six entries, and positions 0 to 5 each have a constant; position 0 holds
	 * 16843296.
	 */
	public static final int ATTRS_73_INDEX_0 = 0x00000000;
	/**
	 * ATTRS_78 has thirteen entries, but constants exist only for positions 0 to 7, 11 and 12;
	 * positions 8 to 10 (2130969750, 2130969758, 2130969841) have none.
	 */
	public static final int ATTRS_78_INDEX_0 = 0x00000000;
	public static final int ATTRS_130_INDEX_7 = 0x00000007;
	public static final int ATTRS_130_INDEX_61 = 0x0000003d;
	/**
	 * Position 0 of ATTRS_29 holds 16842804, the same id found at position 0 of ATTRS_86 and
	 * ATTRS_131, so three separate constants equal to 0 all reach it.
	 */
	public static final int ATTRS_29_INDEX_0 = 0x00000000;
	public static final int ATTRS_31_INDEX_2 = 0x00000002;
	/**
	 * ATTRS_49 has seventeen entries; its constants cover positions 0 to 12, 15 and 16, leaving 13
	 * and 14 (2130969750 and 2130969758) without one. Position 0 holds 16842766.
	 */
	public static final int ATTRS_49_INDEX_0 = 0x00000000;
	public static final int ATTRS_73_INDEX_1 = 0x00000001;
	public static final int ATTRS_78_INDEX_1 = 0x00000001;
	public static final int ATTRS_130_INDEX_8 = 0x00000008;
	public static final int ATTRS_130_INDEX_62 = 0x0000003e;
	/**
	 * ATTRS_20 has twelve entries, and positions 0 to 11 each have a constant.
	 */
	public static final int ATTRS_20_INDEX_0 = 0x00000000;
	public static final int ATTRS_29_INDEX_1 = 0x00000001;
	public static final int ATTRS_49_INDEX_1 = 0x00000001;
	public static final int ATTRS_73_INDEX_2 = 0x00000002;
	public static final int ATTRS_78_INDEX_2 = 0x00000002;
	/**
	 * ATTRS_127 has 26 entries, and positions 0 to 25 each have a constant. Its ids rise by one
	 * from 2130969893 only up to position 21, so a position cannot be computed from an id:
	 * position 22 holds 2130969916, not 2130969915.
	 */
	public static final int ATTRS_127_INDEX_0 = 0x00000000;
	public static final int ATTRS_130_INDEX_9 = 0x00000009;
	public static final int ATTRS_130_INDEX_63 = 0x0000003f;
	public static final int ATTRS_20_INDEX_1 = 0x00000001;
	public static final int ATTRS_29_INDEX_2 = 0x00000002;
	/**
	 * ATTRS_32 has two entries, 2130968829 and 2130968832, with a constant for each.
	 */
	public static final int ATTRS_32_INDEX_0 = 0x00000000;
	public static final int ATTRS_49_INDEX_2 = 0x00000002;
	public static final int ATTRS_73_INDEX_3 = 0x00000003;
	public static final int ATTRS_78_INDEX_3 = 0x00000003;
	public static final int ATTRS_127_INDEX_1 = 0x00000001;
	/**
	 * Written in hex, so 0x0000000a is 10; position 10 of ATTRS_130 holds 2130968725.
	 */
	public static final int ATTRS_130_INDEX_10 = 0x0000000a;
	public static final int ATTRS_130_INDEX_64 = 0x00000040;
	public static final int ATTRS_20_INDEX_2 = 0x00000002;
	public static final int ATTRS_29_INDEX_3 = 0x00000003;
	public static final int ATTRS_32_INDEX_1 = 0x00000001;
	public static final int ATTRS_49_INDEX_3 = 0x00000003;
	public static final int ATTRS_73_INDEX_4 = 0x00000004;
	public static final int ATTRS_78_INDEX_4 = 0x00000004;
	public static final int ATTRS_127_INDEX_2 = 0x00000002;
	public static final int ATTRS_130_INDEX_11 = 0x0000000b;
	public static final int ATTRS_130_INDEX_65 = 0x00000041;
	public static final int ATTRS_20_INDEX_3 = 0x00000003;
	/**
	 * Position 4 of ATTRS_29 holds 16843039, which also appears at position 0 of ATTRS_118 and
	 * position 2 of ATTRS_130, so the same id needs a different constant in each array.
	 */
	public static final int ATTRS_29_INDEX_4 = 0x00000004;
	public static final int ATTRS_49_INDEX_4 = 0x00000004;
	public static final int ATTRS_73_INDEX_5 = 0x00000005;
	public static final int ATTRS_78_INDEX_5 = 0x00000005;
	public static final int ATTRS_127_INDEX_3 = 0x00000003;
	public static final int ATTRS_130_INDEX_12 = 0x0000000c;
	public static final int ATTRS_130_INDEX_66 = 0x00000042;
	public static final int ATTRS_20_INDEX_4 = 0x00000004;
	public static final int ATTRS_29_INDEX_5 = 0x00000005;
	/**
	 * ATTRS_33 is {2130968830, 2130969470, 2130969748}. Position 1 holds 2130969470, the single
	 * entry of ATTRS_107, which ATTRS_107_INDEX_0 selects instead.
	 */
	public static final int ATTRS_33_INDEX_0 = 0x00000000;
	public static final int ATTRS_49_INDEX_5 = 0x00000005;
	public static final int ATTRS_78_INDEX_6 = 0x00000006;
	public static final int ATTRS_127_INDEX_4 = 0x00000004;
	public static final int ATTRS_130_INDEX_13 = 0x0000000d;
	public static final int ATTRS_20_INDEX_5 = 0x00000005;
	public static final int ATTRS_29_INDEX_6 = 0x00000006;
	public static final int ATTRS_33_INDEX_1 = 0x00000001;
	public static final int ATTRS_49_INDEX_6 = 0x00000006;
	/**
	 * ATTRS_74 has 22 entries; constants cover positions 0 to 16 and 19 to 21, leaving 17 and 18
	 * (2130969750, 2130969758) without one.
	 */
	public static final int ATTRS_74_INDEX_0 = 0x00000000;
	public static final int ATTRS_78_INDEX_7 = 0x00000007;
	public static final int ATTRS_127_INDEX_5 = 0x00000005;
	public static final int ATTRS_130_INDEX_14 = 0x0000000e;
	/**
	 * ATTRS_131 has three entries, but only positions 0 and 1 have constants; position 2
	 * (2130969051) has none.
	 */
	public static final int ATTRS_131_INDEX_0 = 0x00000000;
	public static final int ATTRS_20_INDEX_6 = 0x00000006;
	public static final int ATTRS_29_INDEX_7 = 0x00000007;
	public static final int ATTRS_33_INDEX_2 = 0x00000002;
	public static final int ATTRS_49_INDEX_7 = 0x00000007;
	public static final int ATTRS_74_INDEX_1 = 0x00000001;
	/**
	 * 0xb is 11, which selects 2130969864 in ATTRS_78; ATTRS_78_INDEX_7 is the nearest constant
	 * below it.
	 */
	public static final int ATTRS_78_INDEX_11 = 0x0000000b;
	public static final int ATTRS_127_INDEX_6 = 0x00000006;
	public static final int ATTRS_130_INDEX_15 = 0x0000000f;
	public static final int ATTRS_131_INDEX_1 = 0x00000001;
	public static final int ATTRS_20_INDEX_7 = 0x00000007;
	public static final int ATTRS_29_INDEX_8 = 0x00000008;
	public static final int ATTRS_49_INDEX_8 = 0x00000008;
	public static final int ATTRS_74_INDEX_2 = 0x00000002;
	public static final int ATTRS_78_INDEX_12 = 0x0000000c;
	public static final int ATTRS_127_INDEX_7 = 0x00000007;
	public static final int ATTRS_130_INDEX_16 = 0x00000010;
	public static final int ATTRS_131_INDEX_2 = 0x00000002;
	public static final int ATTRS_20_INDEX_8 = 0x00000008;
	public static final int ATTRS_29_INDEX_9 = 0x00000009;
	/**
	 * ATTRS_34 has 24 entries, and positions 0 to 23 each have a constant.
	 */
	public static final int ATTRS_34_INDEX_0 = 0x00000000;
	public static final int ATTRS_49_INDEX_9 = 0x00000009;
	public static final int ATTRS_74_INDEX_3 = 0x00000003;
	public static final int ATTRS_127_INDEX_8 = 0x00000008;
	public static final int ATTRS_130_INDEX_17 = 0x00000011;
	public static final int ATTRS_20_INDEX_9 = 0x00000009;
	public static final int ATTRS_29_INDEX_10 = 0x0000000a;
	public static final int ATTRS_34_INDEX_1 = 0x00000001;
	public static final int ATTRS_49_INDEX_10 = 0x0000000a;
	public static final int ATTRS_74_INDEX_4 = 0x00000004;
	/**
	 * ATTRS_79 has eleven entries; constants cover positions 0 to 4 and 6 to 10, so position 5
	 * (2130968742) has none.
	 */
	public static final int ATTRS_79_INDEX_0 = 0x00000000;
	public static final int ATTRS_127_INDEX_9 = 0x00000009;
	public static final int ATTRS_130_INDEX_18 = 0x00000012;
	public static final int ATTRS_20_INDEX_10 = 0x0000000a;
	public static final int ATTRS_29_INDEX_11 = 0x0000000b;
	public static final int ATTRS_34_INDEX_2 = 0x00000002;
	public static final int ATTRS_49_INDEX_11 = 0x0000000b;
	public static final int ATTRS_74_INDEX_5 = 0x00000005;
	public static final int ATTRS_79_INDEX_1 = 0x00000001;
	/**
	 * ATTRS_107 has a single entry, so 0 is its only valid position and any other subscript throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTRS_107_INDEX_0 = 0x00000000;
	public static final int ATTRS_127_INDEX_10 = 0x0000000a;
	public static final int ATTRS_130_INDEX_19 = 0x00000013;
	public static final int ATTRS_20_INDEX_11 = 0x0000000b;
	public static final int ATTRS_29_INDEX_12 = 0x0000000c;
	public static final int ATTRS_34_INDEX_3 = 0x00000003;
	public static final int ATTRS_49_INDEX_12 = 0x0000000c;
	public static final int ATTRS_74_INDEX_6 = 0x00000006;
	public static final int ATTRS_79_INDEX_2 = 0x00000002;
	public static final int ATTRS_127_INDEX_11 = 0x0000000b;
	public static final int ATTRS_130_INDEX_20 = 0x00000014;
	public static final int ATTRS_29_INDEX_13 = 0x0000000d;
	public static final int ATTRS_34_INDEX_4 = 0x00000004;
	/**
	 * 0xf is 15 and selects 2130969793 in ATTRS_49. This constant follows ATTRS_49_INDEX_12
	 * directly, skipping 13 and 14.
	 */
	public static final int ATTRS_49_INDEX_15 = 0x0000000f;
	public static final int ATTRS_74_INDEX_7 = 0x00000007;
	public static final int ATTRS_79_INDEX_3 = 0x00000003;
	public static final int ATTRS_127_INDEX_12 = 0x0000000c;
	public static final int ATTRS_130_INDEX_21 = 0x00000015;
	/**
	 * ATTRS_21 has nine entries and constants for positions 1 to 8 only; position 0 (16843065) has
	 * none. Position 1 holds 2130969171.
	 */
	public static final int ATTRS_21_INDEX_1 = 0x00000001;
	public static final int ATTRS_29_INDEX_14 = 0x0000000e;
	public static final int ATTRS_34_INDEX_5 = 0x00000005;
	public static final int ATTRS_49_INDEX_16 = 0x00000010;
	public static final int ATTRS_74_INDEX_8 = 0x00000008;
	public static final int ATTRS_79_INDEX_4 = 0x00000004;
	public static final int ATTRS_127_INDEX_13 = 0x0000000d;
	public static final int ATTRS_130_INDEX_22 = 0x00000016;
	public static final int ATTRS_21_INDEX_2 = 0x00000002;
	public static final int ATTRS_29_INDEX_15 = 0x0000000f;
	public static final int ATTRS_34_INDEX_6 = 0x00000006;
	public static final int ATTRS_74_INDEX_9 = 0x00000009;
	public static final int ATTRS_79_INDEX_6 = 0x00000006;
	public static final int ATTRS_127_INDEX_14 = 0x0000000e;
	public static final int ATTRS_130_INDEX_23 = 0x00000017;
	public static final int ATTRS_21_INDEX_3 = 0x00000003;
	public static final int ATTRS_29_INDEX_16 = 0x00000010;
	public static final int ATTRS_34_INDEX_7 = 0x00000007;
	/**
	 * ATTRS_50 has one entry, so 0 is its only valid position.
	 */
	public static final int ATTRS_50_INDEX_0 = 0x00000000;
	public static final int ATTRS_74_INDEX_10 = 0x0000000a;
	public static final int ATTRS_79_INDEX_7 = 0x00000007;
	public static final int ATTRS_127_INDEX_15 = 0x0000000f;
	public static final int ATTRS_130_INDEX_24 = 0x00000018;
	public static final int ATTRS_21_INDEX_4 = 0x00000004;
	public static final int ATTRS_29_INDEX_17 = 0x00000011;
	public static final int ATTRS_34_INDEX_8 = 0x00000008;
	public static final int ATTRS_74_INDEX_11 = 0x0000000b;
	public static final int ATTRS_79_INDEX_8 = 0x00000008;
	/**
	 * ATTRS_112 has one entry, 2130968697, so 0 is its only valid position.
	 */
	public static final int ATTRS_112_INDEX_0 = 0x00000000;
	public static final int ATTRS_127_INDEX_16 = 0x00000010;
	public static final int ATTRS_130_INDEX_25 = 0x00000019;
	public static final int ATTRS_21_INDEX_5 = 0x00000005;
	public static final int ATTRS_29_INDEX_18 = 0x00000012;
	public static final int ATTRS_34_INDEX_9 = 0x00000009;
	/**
	 * ATTRS_51 has two entries, 2130969257 and 2130969387, with a constant for each.
	 */
	public static final int ATTRS_51_INDEX_0 = 0x00000000;
	public static final int ATTRS_74_INDEX_12 = 0x0000000c;
	public static final int ATTRS_79_INDEX_9 = 0x00000009;
	public static final int ATTRS_127_INDEX_17 = 0x00000011;
	public static final int ATTRS_130_INDEX_26 = 0x0000001a;
	public static final int ATTRS_21_INDEX_6 = 0x00000006;
	public static final int ATTRS_29_INDEX_19 = 0x00000013;
	public static final int ATTRS_34_INDEX_10 = 0x0000000a;
	public static final int ATTRS_51_INDEX_1 = 0x00000001;
	public static final int ATTRS_74_INDEX_13 = 0x0000000d;
	public static final int ATTRS_79_INDEX_10 = 0x0000000a;
	public static final int ATTRS_127_INDEX_18 = 0x00000012;
	public static final int ATTRS_130_INDEX_27 = 0x0000001b;
	public static final int ATTRS_21_INDEX_7 = 0x00000007;
	public static final int ATTRS_29_INDEX_20 = 0x00000014;
	public static final int ATTRS_34_INDEX_11 = 0x0000000b;
	public static final int ATTRS_74_INDEX_14 = 0x0000000e;
	/**
	 * ATTRS_114 has ten entries, and positions 0 to 9 each have a constant. Its ids skip
	 * 2130968944, so position 5 holds 2130968945 and later positions are one behind a simple count
	 * from 2130968939.
	 */
	public static final int ATTRS_114_INDEX_0 = 0x00000000;
	public static final int ATTRS_127_INDEX_19 = 0x00000013;
	public static final int ATTRS_130_INDEX_28 = 0x0000001c;
	public static final int ATTRS_21_INDEX_8 = 0x00000008;
	public static final int ATTRS_29_INDEX_21 = 0x00000015;
	public static final int ATTRS_34_INDEX_12 = 0x0000000c;
	public static final int ATTRS_74_INDEX_15 = 0x0000000f;
	public static final int ATTRS_114_INDEX_1 = 0x00000001;
	public static final int ATTRS_127_INDEX_20 = 0x00000014;
	public static final int ATTRS_130_INDEX_29 = 0x0000001d;
	public static final int ATTRS_29_INDEX_22 = 0x00000016;
	public static final int ATTRS_34_INDEX_13 = 0x0000000d;
	public static final int ATTRS_74_INDEX_16 = 0x00000010;
	public static final int ATTRS_114_INDEX_2 = 0x00000002;
	public static final int ATTRS_127_INDEX_21 = 0x00000015;
	public static final int ATTRS_130_INDEX_30 = 0x0000001e;
	public static final int ATTRS_29_INDEX_23 = 0x00000017;
	public static final int ATTRS_34_INDEX_14 = 0x0000000e;
	/**
	 * ATTRS_54 has three entries, and positions 0 to 2 each have a constant.
	 */
	public static final int ATTRS_54_INDEX_0 = 0x00000000;
	/**
	 * 0x13 is 19 and selects 2130969864 in ATTRS_74, the first constant after the gap at positions
	 * 17 and 18.
	 */
	public static final int ATTRS_74_INDEX_19 = 0x00000013;
	/**
	 * ATTRS_82 is {2130968742, 2130970174}. The id 2130970174 sits at position 1 here, position 10
	 * of ATTRS_79 and position 0 of ATTRS_125, so each array needs its own position value.
	 */
	public static final int ATTRS_82_INDEX_0 = 0x00000000;
	public static final int ATTRS_114_INDEX_3 = 0x00000003;
	public static final int ATTRS_127_INDEX_22 = 0x00000016;
	public static final int ATTRS_130_INDEX_31 = 0x0000001f;
	public static final int ATTRS_29_INDEX_24 = 0x00000018;
	public static final int ATTRS_34_INDEX_15 = 0x0000000f;
	public static final int ATTRS_54_INDEX_1 = 0x00000001;
	public static final int ATTRS_74_INDEX_20 = 0x00000014;
	public static final int ATTRS_82_INDEX_1 = 0x00000001;
	public static final int ATTRS_114_INDEX_4 = 0x00000004;
	public static final int ATTRS_127_INDEX_23 = 0x00000017;
	public static final int ATTRS_130_INDEX_32 = 0x00000020;
	/**
	 * ATTRS_24 has 22 entries; constants cover positions 0 to 20, and position 21 (2130969758) has
	 * none. Positions 13 to 19 hold the same seven ids as positions 0 to 6 of ATTRS_60, an offset
	 * of 13.
	 */
	public static final int ATTRS_24_INDEX_0 = 0x00000000;
	public static final int ATTRS_29_INDEX_25 = 0x00000019;
	public static final int ATTRS_34_INDEX_16 = 0x00000010;
	public static final int ATTRS_54_INDEX_2 = 0x00000002;
	public static final int ATTRS_74_INDEX_21 = 0x00000015;
	public static final int ATTRS_114_INDEX_5 = 0x00000005;
	public static final int ATTRS_127_INDEX_24 = 0x00000018;
	public static final int ATTRS_130_INDEX_33 = 0x00000021;
	public static final int ATTRS_24_INDEX_1 = 0x00000001;
	public static final int ATTRS_29_INDEX_26 = 0x0000001a;
	public static final int ATTRS_34_INDEX_17 = 0x00000011;
	/**
	 * ATTRS_83 is {2130969750, 2130969758}, and both positions have a constant.
	 */
	public static final int ATTRS_83_INDEX_0 = 0x00000000;
	public static final int ATTRS_114_INDEX_6 = 0x00000006;
	public static final int ATTRS_127_INDEX_25 = 0x00000019;
	public static final int ATTRS_130_INDEX_34 = 0x00000022;
	public static final int ATTRS_24_INDEX_2 = 0x00000002;
	public static final int ATTRS_29_INDEX_27 = 0x0000001b;
	public static final int ATTRS_34_INDEX_18 = 0x00000012;
	/**
	 * ATTRS_75 has three entries. Its positions 1 and 2 hold 2130969747 and 2130969806, which sit
	 * at positions 4 and 6 of ATTRS_30.
	 */
	public static final int ATTRS_75_INDEX_0 = 0x00000000;
	public static final int ATTRS_83_INDEX_1 = 0x00000001;
	public static final int ATTRS_114_INDEX_7 = 0x00000007;
	public static final int ATTRS_130_INDEX_35 = 0x00000023;
	public static final int ATTRS_24_INDEX_3 = 0x00000003;
	public static final int ATTRS_29_INDEX_28 = 0x0000001c;
	public static final int ATTRS_34_INDEX_19 = 0x00000013;
	public static final int ATTRS_75_INDEX_1 = 0x00000001;
	public static final int ATTRS_114_INDEX_8 = 0x00000008;
	/**
	 * ATTRS_128 has sixteen entries; constants exist for positions 0 to 10, 12 and 14, so
	 * positions 11, 13 and 15 have none.
	 */
	public static final int ATTRS_128_INDEX_0 = 0x00000000;
	public static final int ATTRS_130_INDEX_36 = 0x00000024;
	public static final int ATTRS_24_INDEX_4 = 0x00000004;
	public static final int ATTRS_29_INDEX_29 = 0x0000001d;
	public static final int ATTRS_34_INDEX_20 = 0x00000014;
	public static final int ATTRS_75_INDEX_2 = 0x00000002;
	public static final int ATTRS_114_INDEX_9 = 0x00000009;
	public static final int ATTRS_128_INDEX_1 = 0x00000001;
	public static final int ATTRS_130_INDEX_37 = 0x00000025;
	public static final int ATTRS_24_INDEX_5 = 0x00000005;
	public static final int ATTRS_29_INDEX_30 = 0x0000001e;
	public static final int ATTRS_34_INDEX_21 = 0x00000015;
	/**
	 * ATTRS_85 and ATTRS_86 differ only at position 0 (16843958 against 16842804). At positions 1
	 * and 2, the constants of both arrays select the same ids.
	 */
	public static final int ATTRS_85_INDEX_0 = 0x00000000;
	public static final int ATTRS_128_INDEX_2 = 0x00000002;
	public static final int ATTRS_130_INDEX_38 = 0x00000026;
	public static final int ATTRS_24_INDEX_6 = 0x00000006;
	public static final int ATTRS_29_INDEX_31 = 0x0000001f;
	public static final int ATTRS_34_INDEX_22 = 0x00000016;
	/**
	 * ATTRS_76 has ten entries; constants cover positions 1 to 4 and 6 to 9. Position 0 (16843277)
	 * and position 5 (2130969570) have none.
	 */
	public static final int ATTRS_76_INDEX_1 = 0x00000001;
	public static final int ATTRS_85_INDEX_1 = 0x00000001;
	public static final int ATTRS_128_INDEX_3 = 0x00000003;
	public static final int ATTRS_130_INDEX_39 = 0x00000027;
	public static final int ATTRS_24_INDEX_7 = 0x00000007;
	public static final int ATTRS_29_INDEX_32 = 0x00000020;
	public static final int ATTRS_34_INDEX_23 = 0x00000017;
	public static final int ATTRS_76_INDEX_2 = 0x00000002;
	public static final int ATTRS_85_INDEX_2 = 0x00000002;
	public static final int ATTRS_128_INDEX_4 = 0x00000004;
	public static final int ATTRS_130_INDEX_40 = 0x00000028;
	/**
	 * ATTRS_11 has eight entries, and positions 0 to 7 each have a constant; position 3 holds
	 * 2130969034.
	 */
	public static final int ATTRS_11_INDEX_0 = 0x00000000;
	public static final int ATTRS_24_INDEX_8 = 0x00000008;
	public static final int ATTRS_29_INDEX_33 = 0x00000021;
	public static final int ATTRS_76_INDEX_3 = 0x00000003;
	public static final int ATTRS_128_INDEX_5 = 0x00000005;
	public static final int ATTRS_130_INDEX_41 = 0x00000029;
	public static final int ATTRS_11_INDEX_1 = 0x00000001;
	public static final int ATTRS_24_INDEX_9 = 0x00000009;
	public static final int ATTRS_29_INDEX_34 = 0x00000022;
	/**
	 * ATTRS_35 has two entries, 2130969300 and 2130969301, with a constant for each.
	 */
	public static final int ATTRS_35_INDEX_0 = 0x00000000;
	public static final int ATTRS_76_INDEX_4 = 0x00000004;
	public static final int ATTRS_86_INDEX_0 = 0x00000000;
	/**
	 * ATTRS_118 has ten entries, and positions 0 to 9 each have a constant. Position 6 holds
	 * 2130969034, the same id found at position 4 of ATTRS_49 and position 9 of ATTRS_74.
	 */
	public static final int ATTRS_118_INDEX_0 = 0x00000000;
	public static final int ATTRS_128_INDEX_6 = 0x00000006;
	public static final int ATTRS_130_INDEX_42 = 0x0000002a;
	public static final int ATTRS_11_INDEX_2 = 0x00000002;
	public static final int ATTRS_24_INDEX_10 = 0x0000000a;
	public static final int ATTRS_29_INDEX_35 = 0x00000023;
	public static final int ATTRS_35_INDEX_1 = 0x00000001;
	/**
	 * The ATTRS_76 constants go from position 4 directly to 6, because position 5 has none.
	 */
	public static final int ATTRS_76_INDEX_6 = 0x00000006;
	public static final int ATTRS_86_INDEX_1 = 0x00000001;
	public static final int ATTRS_118_INDEX_1 = 0x00000001;
	public static final int ATTRS_128_INDEX_7 = 0x00000007;
	public static final int ATTRS_130_INDEX_43 = 0x0000002b;
	public static final int ATTRS_11_INDEX_3 = 0x00000003;
	public static final int ATTRS_24_INDEX_11 = 0x0000000b;
	public static final int ATTRS_29_INDEX_36 = 0x00000024;
	public static final int ATTRS_76_INDEX_7 = 0x00000007;
	public static final int ATTRS_86_INDEX_2 = 0x00000002;
	public static final int ATTRS_118_INDEX_2 = 0x00000002;
	public static final int ATTRS_128_INDEX_8 = 0x00000008;
	public static final int ATTRS_130_INDEX_44 = 0x0000002c;
	public static final int ATTRS_11_INDEX_4 = 0x00000004;
	public static final int ATTRS_24_INDEX_12 = 0x0000000c;
	public static final int ATTRS_29_INDEX_37 = 0x00000025;
	public static final int ATTRS_76_INDEX_8 = 0x00000008;
	public static final int ATTRS_118_INDEX_3 = 0x00000003;
	public static final int ATTRS_128_INDEX_9 = 0x00000009;
	public static final int ATTRS_130_INDEX_45 = 0x0000002d;
	public static final int ATTRS_11_INDEX_5 = 0x00000005;
	public static final int ATTRS_24_INDEX_13 = 0x0000000d;
	/**
	 * 0x27 is 39 and selects 2130969793. ATTRS_29 has 42 entries, and 38 (2130969758) is its only
	 * position without a constant.
	 */
	public static final int ATTRS_29_INDEX_39 = 0x00000027;
	public static final int ATTRS_76_INDEX_9 = 0x00000009;
	public static final int ATTRS_118_INDEX_4 = 0x00000004;
	public static final int ATTRS_128_INDEX_10 = 0x0000000a;
	public static final int ATTRS_130_INDEX_46 = 0x0000002e;
	public static final int ATTRS_11_INDEX_6 = 0x00000006;
	public static final int ATTRS_24_INDEX_14 = 0x0000000e;
	public static final int ATTRS_29_INDEX_40 = 0x00000028;
	/**
	 * ATTRS_88 has five entries, and positions 0 to 4 each have a constant.
	 */
	public static final int ATTRS_88_INDEX_0 = 0x00000000;
	public static final int ATTRS_118_INDEX_5 = 0x00000005;
	public static final int ATTRS_128_INDEX_12 = 0x0000000c;
	public static final int ATTRS_130_INDEX_47 = 0x0000002f;
	public static final int ATTRS_11_INDEX_7 = 0x00000007;
	public static final int ATTRS_24_INDEX_15 = 0x0000000f;
	public static final int ATTRS_29_INDEX_41 = 0x00000029;
	/**
	 * The ATTRS_77 constants for positions 8 and 9 are declared near the top of the block and the
	 * rest here, so together they cover all ten positions.
	 */
	public static final int ATTRS_77_INDEX_0 = 0x00000000;
	public static final int ATTRS_88_INDEX_1 = 0x00000001;
	public static final int ATTRS_118_INDEX_6 = 0x00000006;
	public static final int ATTRS_128_INDEX_14 = 0x0000000e;
	public static final int ATTRS_130_INDEX_48 = 0x00000030;
	public static final int ATTRS_24_INDEX_16 = 0x00000010;
	/**
	 * ATTRS_69 has two entries, 2130969205 and 2130969209, with a constant for each.
	 */
	public static final int ATTRS_69_INDEX_0 = 0x00000000;
	public static final int ATTRS_77_INDEX_1 = 0x00000001;
	public static final int ATTRS_88_INDEX_2 = 0x00000002;
	public static final int ATTRS_118_INDEX_7 = 0x00000007;
	public static final int ATTRS_130_INDEX_49 = 0x00000031;
	public static final int ATTRS_24_INDEX_17 = 0x00000011;
	/**
	 * ATTRS_30 has seven entries, and positions 0 to 6 each have a constant; position 6's constant
	 * is declared first in the block.
	 */
	public static final int ATTRS_30_INDEX_0 = 0x00000000;
	public static final int ATTRS_69_INDEX_1 = 0x00000001;
	public static final int ATTRS_77_INDEX_2 = 0x00000002;
	public static final int ATTRS_88_INDEX_3 = 0x00000003;
	public static final int ATTRS_118_INDEX_8 = 0x00000008;
	/**
	 * ATTRS_129 has one entry, 2130969980, so 0 is its only valid position.
	 */
	public static final int ATTRS_129_INDEX_0 = 0x00000000;
	public static final int ATTRS_130_INDEX_50 = 0x00000032;
	/**
	 * ATTRS_13 has three entries, 2130969377 to 2130969379, and each has a constant.
	 */
	public static final int ATTRS_13_INDEX_0 = 0x00000000;
	public static final int ATTRS_24_INDEX_18 = 0x00000012;
	public static final int ATTRS_30_INDEX_1 = 0x00000001;
	public static final int ATTRS_77_INDEX_3 = 0x00000003;
	public static final int ATTRS_88_INDEX_4 = 0x00000004;
	public static final int ATTRS_118_INDEX_9 = 0x00000009;
	public static final int ATTRS_130_INDEX_51 = 0x00000033;
	public static final int ATTRS_13_INDEX_1 = 0x00000001;
	public static final int ATTRS_24_INDEX_19 = 0x00000013;
	public static final int ATTRS_30_INDEX_2 = 0x00000002;
	public static final int ATTRS_77_INDEX_4 = 0x00000004;
	/**
	 * The lowest positions of ATTRS_130 are declared near the end of the block; position 0 holds
	 * 16842766.
	 */
	public static final int ATTRS_130_INDEX_0 = 0x00000000;
	public static final int ATTRS_130_INDEX_52 = 0x00000034;
	public static final int ATTRS_13_INDEX_2 = 0x00000002;
	public static final int ATTRS_24_INDEX_20 = 0x00000014;
	public static final int ATTRS_30_INDEX_3 = 0x00000003;
	/**
	 * ATTRS_71 has four entries, and positions 0 to 3 each have a constant.
	 */
	public static final int ATTRS_71_INDEX_0 = 0x00000000;
	public static final int ATTRS_77_INDEX_5 = 0x00000005;
	public static final int ATTRS_130_INDEX_1 = 0x00000001;
	public static final int ATTRS_130_INDEX_53 = 0x00000035;
	public static final int ATTRS_30_INDEX_4 = 0x00000004;
	public static final int ATTRS_71_INDEX_1 = 0x00000001;
	public static final int ATTRS_77_INDEX_6 = 0x00000006;
	public static final int ATTRS_130_INDEX_2 = 0x00000002;
	public static final int ATTRS_130_INDEX_54 = 0x00000036;
	public static final int ATTRS_30_INDEX_5 = 0x00000005;
	public static final int ATTRS_71_INDEX_2 = 0x00000002;
	public static final int ATTRS_77_INDEX_7 = 0x00000007;
	public static final int ATTRS_130_INDEX_3 = 0x00000003;
	/**
	 * 0x37 is 55 and selects 2130969690. It is the last constant declared, although ATTRS_130's
	 * highest position with a constant is 66.
	 */
	public static final int ATTRS_130_INDEX_55 = 0x00000037;

	/**
	 * The arrays are not compile-time constants: each is built once when the class is initialized,
	 * and every reader shares that one instance. final fixes only the reference, so a write into
	 * an element is seen by every reader. ATTRS_1 has 29 entries and no index constants.
	 */
	public static final int[] ATTRS_1 = new int[] {
		2130968668,
		2130968676,
		2130968677,
		2130968922,
		2130968923,
		2130968924,
		2130968925,
		2130968926,
		2130968927,
		2130968967,
		2130968996,
		2130968997,
		2130969034,
		2130969166,
		2130969173,
		2130969179,
		2130969180,
		2130969185,
		2130969206,
		2130969246,
		2130969407,
		2130969564,
		2130969676,
		2130969696,
		2130969697,
		2130969872,
		2130969876,
		2130970019,
		2130970033,
	};
	/**
	 * A single entry, 16842931, which is also position 0 of ATTRS_43, ATTRS_68 and ATTRS_101.
	 */
	public static final int[] ATTRS_2 = new int[] {
		16842931,
	};
	/**
	 * A single entry, 16843071, which is also position 0 of ATTRS_27.
	 */
	public static final int[] ATTRS_3 = new int[] {
		16843071,
	};
	/**
	 * Empty: its length is 0, so any subscript throws ArrayIndexOutOfBoundsException, and no index
	 * constant names it. ATTRS_14 is another, separate empty array.
	 */
	public static final int[] ATTRS_4 = new int[] {};
	/**
	 * Six entries with no index constants; its first two ids match the first two of ATTRS_1.
	 */
	public static final int[] ATTRS_5 = new int[] {
		2130968668,
		2130968676,
		2130968840,
		2130969166,
		2130969876,
		2130970033,
	};
	/**
	 * Two entries, 2130969067 and 2130969212, with no index constants.
	 */
	public static final int[] ATTRS_6 = new int[] {
		2130969067,
		2130969212,
	};
	/**
	 * Eight entries with no index constants; 16842994 at position 0 is also position 1 of
	 * ATTRS_126.
	 */
	public static final int[] ATTRS_7 = new int[] {
		16842994,
		2130968735,
		2130968738,
		2130969393,
		2130969394,
		2130969559,
		2130969797,
		2130969803,
	};
	/**
	 * Holds the same six values as ATTRS_121 in the same order, but as a separate array object, so
	 * == between the two is false and Arrays.equals is true.
	 */
	public static final int[] ATTRS_8 = new int[] {
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533,
	};
	/**
	 * 16843161 sits at position 1 here but at position 0 in ATTRS_10 and ATTRS_122, so any
	 * position for it depends on which array is read.
	 */
	public static final int[] ATTRS_9 = new int[] {
		16842960,
		16843161,
	};
	public static final int[] ATTRS_10 = new int[] {
		16843161,
		16843849,
		16843850,
		16843851,
	};
	/**
	 * Three ids below 2130968580 come first, followed by five larger ones, keeping the ascending
	 * order.
	 */
	public static final int[] ATTRS_11 = new int[] {
		16842964,
		16843919,
		16844096,
		2130969034,
		2130969068,
		2130969383,
		2130969384,
		2130969848,
	};
	public static final int[] ATTRS_12 = new int[] {
		2130969839,
		2130969840,
		2130969844,
		2130969845,
	};
	/**
	 * Three consecutive ids, each with an index constant.
	 */
	public static final int[] ATTRS_13 = new int[] {
		2130969377,
		2130969378,
		2130969379,
	};
	/**
	 * Empty like ATTRS_4, but a separate array object; its length is 0 and no index constant names
	 * it.
	 */
	public static final int[] ATTRS_14 = new int[] {};
	public static final int[] ATTRS_15 = new int[] {
		16843033,
		2130969828,
		2130970017,
		2130970018,
	};
	public static final int[] ATTRS_16 = new int[] {
		16843074,
		2130970013,
		2130970014,
		2130970015,
	};
	/**
	 * Seven entries with no index constants; position 0 (16842804) is also position 0 of ATTRS_18,
	 * ATTRS_29, ATTRS_86, ATTRS_131 and ATTRS_133.
	 */
	public static final int[] ATTRS_17 = new int[] {
		16842804,
		16843117,
		16843118,
		16843119,
		16843120,
		16843666,
		16843667,
	};
	/**
	 * 22 entries with no index constants.
	 */
	public static final int[] ATTRS_18 = new int[] {
		16842804,
		2130968662,
		2130968663,
		2130968664,
		2130968665,
		2130968666,
		2130969013,
		2130969014,
		2130969015,
		2130969016,
		2130969018,
		2130969019,
		2130969020,
		2130969021,
		2130969038,
		2130969101,
		2130969139,
		2130969148,
		2130969285,
		2130969386,
		2130969928,
		2130969985,
	};
	/**
	 * 127 entries, the longest array in the class, with no index constants; any insertion shifts
	 * every later position.
	 */
	public static final int[] ATTRS_19 = new int[] {
		16842839,
		16842926,
		2130968580,
		2130968581,
		2130968582,
		2130968583,
		2130968584,
		2130968585,
		2130968586,
		2130968587,
		2130968588,
		2130968589,
		2130968590,
		2130968591,
		2130968592,
		2130968595,
		2130968596,
		2130968597,
		2130968598,
		2130968599,
		2130968600,
		2130968601,
		2130968602,
		2130968603,
		2130968604,
		2130968605,
		2130968606,
		2130968607,
		2130968608,
		2130968609,
		2130968610,
		2130968611,
		2130968612,
		2130968613,
		2130968618,
		2130968631,
		2130968632,
		2130968633,
		2130968634,
		2130968661,
		2130968706,
		2130968727,
		2130968728,
		2130968729,
		2130968730,
		2130968731,
		2130968740,
		2130968741,
		2130968783,
		2130968795,
		2130968853,
		2130968854,
		2130968855,
		2130968857,
		2130968858,
		2130968859,
		2130968860,
		2130968879,
		2130968881,
		2130968892,
		2130968937,
		2130968987,
		2130968992,
		2130968993,
		2130969002,
		2130969007,
		2130969025,
		2130969026,
		2130969030,
		2130969031,
		2130969033,
		2130969179,
		2130969199,
		2130969389,
		2130969390,
		2130969391,
		2130969392,
		2130969395,
		2130969396,
		2130969397,
		2130969398,
		2130969399,
		2130969400,
		2130969401,
		2130969402,
		2130969403,
		2130969644,
		2130969645,
		2130969646,
		2130969675,
		2130969677,
		2130969705,
		2130969707,
		2130969708,
		2130969709,
		2130969738,
		2130969743,
		2130969745,
		2130969746,
		2130969816,
		2130969817,
		2130969889,
		2130969951,
		2130969953,
		2130969954,
		2130969955,
		2130969957,
		2130969958,
		2130969959,
		2130969960,
		2130969973,
		2130969974,
		2130970038,
		2130970039,
		2130970042,
		2130970043,
		2130970183,
		2130970201,
		2130970202,
		2130970203,
		2130970204,
		2130970205,
		2130970206,
		2130970207,
		2130970208,
		2130970209,
		2130970210,
	};
	/**
	 * Twelve entries, and each position from 0 to 11 has an ATTRS_20_INDEX constant.
	 */
	public static final int[] ATTRS_20 = new int[] {
		2130968669,
		2130968680,
		2130968681,
		2130968683,
		2130968684,
		2130968685,
		2130969181,
		2130969182,
		2130969487,
		2130969620,
		2130970180,
		2130970181,
	};
	/**
	 * Nine entries; only position 0 lacks an index constant.
	 */
	public static final int[] ATTRS_21 = new int[] {
		16843065,
		2130969171,
		2130969207,
		2130969502,
		2130969786,
		2130969788,
		2130970052,
		2130970055,
		2130970060,
	};
	public static final int[] ATTRS_22 = new int[] {
		2130968678,
		2130969034,
		2130969085,
		2130969086,
		2130969087,
		2130969088,
		2130969089,
		2130969090,
		2130969091,
		2130969174,
		2130969496,
		2130969563,
		2130969637,
		2130969639,
		2130969640,
		2130969719,
	};
	/**
	 * Two entries; 16843072 is also position 1 of ATTRS_27.
	 */
	public static final int[] ATTRS_23 = new int[] {
		16843072,
		2130969240,
	};
	/**
	 * Inserting an id in the middle would, to keep the ascending order, shift later entries up by
	 * one, so every ATTRS_24_INDEX constant past that point would have to grow by one as well.
	 */
	public static final int[] ATTRS_24 = new int[] {
		16843039,
		16843040,
		16843840,
		2130968678,
		2130968692,
		2130968693,
		2130968694,
		2130968695,
		2130968696,
		2130968698,
		2130968699,
		2130968700,
		2130969157,
		2130969432,
		2130969433,
		2130969434,
		2130969637,
		2130969639,
		2130969640,
		2130969643,
		2130969750,
		2130969758,
	};
	public static final int[] ATTRS_25 = new int[] {
		2130968641,
	};
	public static final int[] ATTRS_26 = new int[] {
		2130969704,
		2130969781,
	};
	/**
	 * Thirteen entries, but only position 3 has an index constant.
	 */
	public static final int[] ATTRS_27 = new int[] {
		16843071,
		16843072,
		2130968755,
		2130968756,
		2130968757,
		2130968761,
		2130968762,
		2130968765,
		2130968928,
		2130968929,
		2130968931,
		2130968932,
		2130968934,
	};
	public static final int[] ATTRS_28 = new int[] {
		16843016,
		2130968780,
		2130968781,
		2130968782,
	};
	/**
	 * 42 entries; every position has an ATTRS_29_INDEX constant except 38.
	 */
	public static final int[] ATTRS_29 = new int[] {
		16842804,
		16842901,
		16842904,
		16842923,
		16843039,
		16843087,
		16843237,
		2130968787,
		2130968788,
		2130968792,
		2130968793,
		2130968797,
		2130968798,
		2130968799,
		2130968801,
		2130968802,
		2130968803,
		2130968804,
		2130968805,
		2130968806,
		2130968807,
		2130968812,
		2130968813,
		2130968814,
		2130968816,
		2130968833,
		2130968834,
		2130968835,
		2130968836,
		2130968837,
		2130968838,
		2130968839,
		2130969052,
		2130969172,
		2130969186,
		2130969191,
		2130969722,
		2130969750,
		2130969758,
		2130969793,
		2130969975,
		2130969991,
	};
	/**
	 * Seven entries, all covered by ATTRS_30_INDEX constants; positions 4 and 6 hold the same ids
	 * as positions 1 and 2 of ATTRS_75.
	 */
	public static final int[] ATTRS_30 = new int[] {
		2130968786,
		2130968808,
		2130968809,
		2130968810,
		2130969747,
		2130969804,
		2130969806,
	};
	public static final int[] ATTRS_31 = new int[] {
		2130969208,
		2130969210,
		2130969211,
	};
	public static final int[] ATTRS_32 = new int[] {
		2130968829,
		2130968832,
	};
	public static final int[] ATTRS_33 = new int[] {
		2130968830,
		2130969470,
		2130969748,
	};
	/**
	 * 24 entries, all covered by ATTRS_34_INDEX constants; position 18 holds 2130970019, which is
	 * also in ATTRS_1.
	 */
	public static final int[] ATTRS_34 = new int[] {
		2130968844,
		2130968845,
		2130968846,
		2130968935,
		2130969070,
		2130969071,
		2130969072,
		2130969073,
		2130969074,
		2130969075,
		2130969076,
		2130969077,
		2130969084,
		2130969150,
		2130969491,
		2130969733,
		2130969735,
		2130969849,
		2130970019,
		2130970021,
		2130970022,
		2130970029,
		2130970032,
		2130970037,
	};
	public static final int[] ATTRS_35 = new int[] {
		2130969300,
		2130969301,
	};
	public static final int[] ATTRS_36 = new int[] {
		16843173,
		16843551,
		16844359,
		2130968642,
		2130969280,
	};
	public static final int[] ATTRS_37 = new int[] {
		16843015,
		2130968732,
		2130968742,
		2130968743,
	};
	/**
	 * 124 entries with no index constants. It shares a long run of ids with ATTRS_39 and ATTRS_41
	 * but at different positions, and it contains 2130969323 and 2130969346, which ATTRS_41 lacks.
	 */
	public static final int[] ATTRS_38 = new int[] {
		16842948,
		16842960,
		16842972,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843701,
		16843702,
		16843770,
		16843840,
		2130968648,
		2130968649,
		2130968687,
		2130968688,
		2130968689,
		2130968778,
		2130968917,
		2130968918,
		2130969012,
		2130969119,
		2130969120,
		2130969121,
		2130969122,
		2130969123,
		2130969124,
		2130969125,
		2130969126,
		2130969127,
		2130969128,
		2130969129,
		2130969130,
		2130969131,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969137,
		2130969162,
		2130969305,
		2130969306,
		2130969307,
		2130969308,
		2130969309,
		2130969310,
		2130969311,
		2130969312,
		2130969313,
		2130969314,
		2130969315,
		2130969316,
		2130969317,
		2130969318,
		2130969319,
		2130969320,
		2130969321,
		2130969322,
		2130969323,
		2130969324,
		2130969325,
		2130969326,
		2130969327,
		2130969328,
		2130969329,
		2130969330,
		2130969331,
		2130969332,
		2130969333,
		2130969334,
		2130969335,
		2130969336,
		2130969337,
		2130969338,
		2130969339,
		2130969340,
		2130969341,
		2130969342,
		2130969343,
		2130969344,
		2130969345,
		2130969346,
		2130969347,
		2130969348,
		2130969349,
		2130969350,
		2130969352,
		2130969353,
		2130969357,
		2130969358,
		2130969359,
		2130969360,
		2130969361,
		2130969362,
		2130969363,
		2130969367,
		2130969381,
		2130969553,
		2130969554,
		2130969652,
		2130969661,
		2130969668,
		2130969699,
		2130969700,
		2130969701,
		2130970063,
		2130970065,
		2130970067,
		2130970188,
	};
	/**
	 * 115 entries with no index constants; its first entry, 16842948, matches the first of
	 * ATTRS_38 and ATTRS_41.
	 */
	public static final int[] ATTRS_39 = new int[] {
		16842948,
		16842965,
		16842966,
		16842967,
		16842968,
		16842969,
		16842972,
		16842996,
		16842997,
		16842998,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843699,
		16843700,
		16843701,
		16843702,
		16843840,
		16844091,
		16844092,
		2130968687,
		2130968688,
		2130968689,
		2130968778,
		2130968821,
		2130968822,
		2130968823,
		2130968824,
		2130968825,
		2130968914,
		2130968917,
		2130968918,
		2130969119,
		2130969120,
		2130969121,
		2130969122,
		2130969123,
		2130969124,
		2130969125,
		2130969126,
		2130969127,
		2130969128,
		2130969129,
		2130969130,
		2130969131,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969137,
		2130969162,
		2130969293,
		2130969305,
		2130969306,
		2130969307,
		2130969308,
		2130969309,
		2130969310,
		2130969311,
		2130969312,
		2130969313,
		2130969314,
		2130969315,
		2130969316,
		2130969317,
		2130969318,
		2130969319,
		2130969320,
		2130969321,
		2130969322,
		2130969323,
		2130969324,
		2130969325,
		2130969326,
		2130969327,
		2130969328,
		2130969329,
		2130969330,
		2130969331,
		2130969332,
		2130969333,
		2130969334,
		2130969335,
		2130969336,
		2130969337,
		2130969338,
		2130969339,
		2130969340,
		2130969341,
		2130969342,
		2130969343,
		2130969344,
		2130969345,
		2130969346,
		2130969347,
		2130969348,
		2130969349,
		2130969350,
		2130969352,
		2130969353,
		2130969357,
		2130969358,
		2130969359,
		2130969360,
		2130969361,
		2130969362,
		2130969363,
		2130969367,
		2130969372,
		2130969381,
	};
	/**
	 * Two entries, 2130968920 and 2130969667, with no index constants.
	 */
	public static final int[] ATTRS_40 = new int[] {
		2130968920,
		2130969667,
	};
	/**
	 * 122 entries with no index constants; compared with ATTRS_38, it adds 16843189, 16843190,
	 * 2130968913 and 2130968985 and drops others, so shared ids fall at different positions.
	 */
	public static final int[] ATTRS_41 = new int[] {
		16842948,
		16842960,
		16842972,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843189,
		16843190,
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843701,
		16843702,
		16843770,
		16843840,
		2130968648,
		2130968649,
		2130968687,
		2130968688,
		2130968689,
		2130968778,
		2130968913,
		2130968917,
		2130968918,
		2130968985,
		2130969012,
		2130969119,
		2130969120,
		2130969121,
		2130969122,
		2130969123,
		2130969124,
		2130969125,
		2130969126,
		2130969127,
		2130969128,
		2130969129,
		2130969130,
		2130969131,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969137,
		2130969162,
		2130969305,
		2130969306,
		2130969307,
		2130969308,
		2130969309,
		2130969310,
		2130969311,
		2130969312,
		2130969313,
		2130969314,
		2130969315,
		2130969316,
		2130969317,
		2130969318,
		2130969319,
		2130969320,
		2130969321,
		2130969322,
		2130969324,
		2130969325,
		2130969326,
		2130969327,
		2130969328,
		2130969329,
		2130969330,
		2130969331,
		2130969332,
		2130969333,
		2130969334,
		2130969335,
		2130969336,
		2130969337,
		2130969338,
		2130969339,
		2130969340,
		2130969341,
		2130969342,
		2130969343,
		2130969344,
		2130969345,
		2130969347,
		2130969348,
		2130969349,
		2130969350,
		2130969352,
		2130969353,
		2130969357,
		2130969358,
		2130969359,
		2130969360,
		2130969361,
		2130969362,
		2130969363,
		2130969367,
		2130969381,
		2130969553,
		2130969554,
		2130969652,
		2130969661,
		2130969668,
		2130969701,
		2130970065,
		2130970067,
	};
	public static final int[] ATTRS_42 = new int[] {
		2130969279,
		2130969847,
	};
	public static final int[] ATTRS_43 = new int[] {
		16842931,
		2130969297,
		2130969298,
		2130969299,
		2130969351,
		2130969365,
		2130969366,
	};
	public static final int[] ATTRS_44 = new int[] {
		2130968659,
		2130968961,
		2130968962,
		2130968963,
		2130968964,
		2130968965,
		2130968966,
		2130968968,
		2130968969,
		2130968970,
		2130969498,
	};
	public static final int[] ATTRS_45 = new int[] {
		2130968656,
		2130968657,
		2130968686,
		2130968852,
		2130969017,
		2130969156,
		2130969815,
		2130969998,
	};
	public static final int[] ATTRS_46 = new int[] {
		2130969034,
	};
	public static final int[] ATTRS_47 = new int[] {
		2130968843,
		2130969034,
		2130969078,
		2130969172,
		2130969793,
		2130969798,
	};
	/**
	 * Two entries, each with an ATTRS_48_INDEX constant.
	 */
	public static final int[] ATTRS_48 = new int[] {
		2130968690,
		2130968691,
	};
	/**
	 * Seventeen entries, with ATTRS_49_INDEX constants for all positions except 13 and 14.
	 */
	public static final int[] ATTRS_49 = new int[] {
		16842766,
		2130968678,
		2130968679,
		2130968705,
		2130969034,
		2130969052,
		2130969092,
		2130969093,
		2130969172,
		2130969184,
		2130969489,
		2130969693,
		2130969722,
		2130969750,
		2130969758,
		2130969793,
		2130970172,
	};
	/**
	 * One entry, equal to position 0 of ATTRS_48.
	 */
	public static final int[] ATTRS_50 = new int[] {
		2130968690,
	};
	public static final int[] ATTRS_51 = new int[] {
		2130969257,
		2130969387,
	};
	public static final int[] ATTRS_52 = new int[] {
		2130969140,
		2130969141,
		2130969142,
		2130969143,
		2130969144,
		2130969145,
		2130969146,
	};
	public static final int[] ATTRS_53 = new int[] {
		16844082,
		16844083,
		16844095,
		16844143,
		16844144,
		2130969138,
		2130969147,
		2130969148,
		2130969149,
		2130970074,
	};
	public static final int[] ATTRS_54 = new int[] {
		16843017,
		16843264,
		2130969151,
	};
	/**
	 * Three entries. ATTRS_56 drops 16842960, so 16842961 moves from position 2 here to position 1
	 * there.
	 */
	public static final int[] ATTRS_55 = new int[] {
		16842755,
		16842960,
		16842961,
	};
	/**
	 * Two entries, the first and last ids of ATTRS_55.
	 */
	public static final int[] ATTRS_56 = new int[] {
		16842755,
		16842961,
	};
	public static final int[] ATTRS_57 = new int[] {
		16843165,
		16843166,
		16843169,
		16843170,
		16843171,
		16843172,
		16843265,
		16843275,
		16844048,
		16844049,
		16844050,
		16844051,
	};
	public static final int[] ATTRS_58 = new int[] {
		16843173,
		16844052,
	};
	public static final int[] ATTRS_59 = new int[] {
		2130968644,
		2130968701,
		2130968726,
		2130968936,
		2130968958,
		2130969200,
		2130969201,
		2130969202,
		2130969203,
		2130969635,
		2130969724,
		2130969725,
		2130969729,
		2130970190,
	};
	/**
	 * Seven entries equal to positions 13 to 19 of ATTRS_24, with no index constants of its own.
	 */
	public static final int[] ATTRS_60 = new int[] {
		2130969432,
		2130969433,
		2130969434,
		2130969637,
		2130969639,
		2130969640,
		2130969643,
	};
	public static final int[] ATTRS_61 = new int[] {
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968960,
		2130969155,
		2130969553,
		2130969555,
		2130970063,
		2130970065,
		2130970067,
	};
	/**
	 * 21 entries; the first sixteen match ATTRS_64, and the last five are 2130970192 to
	 * 2130970196, one higher than ATTRS_64's tail.
	 */
	public static final int[] ATTRS_62 = new int[] {
		16843551,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968960,
		2130969155,
		2130969553,
		2130969555,
		2130970065,
		2130970067,
		2130970192,
		2130970193,
		2130970194,
		2130970195,
		2130970196,
	};
	public static final int[] ATTRS_63 = new int[] {
		2130968960,
		2130969012,
		2130969155,
		2130969277,
		2130969555,
		2130969652,
		2130969654,
		2130969655,
		2130969656,
		2130969657,
		2130969808,
		2130970065,
	};
	/**
	 * 21 entries; positions 0 to 15 equal those of ATTRS_62, and positions 16 to 20 run from
	 * 2130970191 to 2130970195.
	 */
	public static final int[] ATTRS_64 = new int[] {
		16843551,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968960,
		2130969155,
		2130969553,
		2130969555,
		2130970065,
		2130970067,
		2130970191,
		2130970192,
		2130970193,
		2130970194,
		2130970195,
	};
	public static final int[] ATTRS_65 = new int[] {
		2130969155,
		2130969555,
		2130969556,
		2130969557,
		2130969622,
		2130969624,
		2130969625,
		2130970069,
		2130970070,
		2130970071,
		2130970185,
		2130970186,
		2130970187,
	};
	/**
	 * 76 entries with no index constants.
	 */
	public static final int[] ATTRS_66 = new int[] {
		16842948,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843701,
		16843702,
		2130968687,
		2130968688,
		2130968689,
		2130968778,
		2130968917,
		2130968918,
		2130969162,
		2130969305,
		2130969306,
		2130969307,
		2130969308,
		2130969309,
		2130969310,
		2130969311,
		2130969312,
		2130969313,
		2130969314,
		2130969315,
		2130969316,
		2130969317,
		2130969318,
		2130969319,
		2130969320,
		2130969321,
		2130969322,
		2130969323,
		2130969324,
		2130969325,
		2130969326,
		2130969327,
		2130969328,
		2130969329,
		2130969330,
		2130969331,
		2130969332,
		2130969333,
		2130969334,
		2130969335,
		2130969336,
		2130969337,
		2130969338,
		2130969340,
		2130969341,
		2130969342,
		2130969343,
		2130969344,
		2130969345,
		2130969346,
		2130969347,
		2130969348,
		2130969349,
		2130969350,
		2130969352,
		2130969353,
		2130969357,
		2130969358,
		2130969359,
		2130969360,
		2130969361,
		2130969362,
		2130969363,
		2130969367,
		2130969381,
		2130969488,
		2130969493,
		2130969501,
		2130969505,
	};
	public static final int[] ATTRS_67 = new int[] {
		16842927,
		16842948,
		16843046,
		16843047,
		16843048,
		2130968997,
		2130969005,
		2130969494,
		2130969792,
	};
	public static final int[] ATTRS_68 = new int[] {
		16842931,
		16842996,
		16842997,
		16843137,
	};
	public static final int[] ATTRS_69 = new int[] {
		2130969205,
		2130969209,
	};
	public static final int[] ATTRS_70 = new int[] {
		16843436,
		16843437,
	};
	/**
	 * Four consecutive ids, each with an ATTRS_71_INDEX constant.
	 */
	public static final int[] ATTRS_71 = new int[] {
		2130968671,
		2130968672,
		2130968673,
		2130968674,
	};
	public static final int[] ATTRS_72 = new int[] {
		2130969442,
		2130969443,
		2130969444,
		2130969445,
		2130969446,
		2130969447,
	};
	/**
	 * Six entries, all covered by ATTRS_73_INDEX constants.
	 */
	public static final int[] ATTRS_73 = new int[] {
		16843296,
		16843916,
		2130969799,
		2130969800,
		2130969801,
		2130969802,
	};
	/**
	 * 22 entries, with ATTRS_74_INDEX constants for every position except 17 and 18.
	 */
	public static final int[] ATTRS_74 = new int[] {
		16842964,
		16843191,
		16843192,
		16843193,
		16843194,
		16843237,
		2130968678,
		2130968679,
		2130968944,
		2130969034,
		2130969185,
		2130969187,
		2130969188,
		2130969189,
		2130969192,
		2130969193,
		2130969722,
		2130969750,
		2130969758,
		2130969864,
		2130969865,
		2130970036,
	};
	/**
	 * Three entries, all covered by ATTRS_75_INDEX constants.
	 */
	public static final int[] ATTRS_75 = new int[] {
		2130968785,
		2130969747,
		2130969806,
	};
	/**
	 * Ten entries, with constants missing only at positions 0 and 5.
	 */
	public static final int[] ATTRS_76 = new int[] {
		16843277,
		2130968974,
		2130968975,
		2130968976,
		2130968977,
		2130969570,
		2130969706,
		2130970212,
		2130970213,
		2130970214,
	};
	/**
	 * Ten entries; positions 0 to 3 hold the same four ids as positions 1 to 4 of ATTRS_74.
	 */
	public static final int[] ATTRS_77 = new int[] {
		16843191,
		16843192,
		16843193,
		16843194,
		2130969238,
		2130969250,
		2130969251,
		2130969258,
		2130969259,
		2130969263,
	};
	/**
	 * Thirteen entries, with constants missing at positions 8, 9 and 10.
	 */
	public static final int[] ATTRS_78 = new int[] {
		16843237,
		2130968758,
		2130968787,
		2130968789,
		2130968790,
		2130968791,
		2130968792,
		2130969722,
		2130969750,
		2130969758,
		2130969841,
		2130969864,
		2130969865,
	};
	/**
	 * Eleven entries; positions 0 and 1 match those of ATTRS_37, and position 5 is the only one
	 * without a constant.
	 */
	public static final int[] ATTRS_79 = new int[] {
		16843015,
		2130968732,
		2130968734,
		2130968736,
		2130968737,
		2130968742,
		2130968777,
		2130968794,
		2130969057,
		2130969063,
		2130970174,
	};
	public static final int[] ATTRS_80 = new int[] {
		2130969842,
		2130969843,
	};
	public static final int[] ATTRS_81 = new int[] {
		2130968998,
		2130969003,
		2130969004,
		2130969006,
		2130969286,
	};
	/**
	 * Two entries, both with constants; each also appears in ATTRS_79, at positions 5 and 10.
	 */
	public static final int[] ATTRS_82 = new int[] {
		2130968742,
		2130970174,
	};
	/**
	 * Two entries, both with constants; these ids also appear in many larger arrays, often at
	 * positions that have no constant.
	 */
	public static final int[] ATTRS_83 = new int[] {
		2130969750,
		2130969758,
	};
	public static final int[] ATTRS_84 = new int[] {
		2130970001,
		2130970002,
		2130970003,
		2130970056,
		2130970057,
		2130970058,
	};
	/**
	 * Three entries, with a constant for each.
	 */
	public static final int[] ATTRS_85 = new int[] {
		16843958,
		16844159,
		2130969386,
	};
	/**
	 * Three entries, with a constant for each; 16842804 at position 0 replaces ATTRS_85's
	 * 16843958.
	 */
	public static final int[] ATTRS_86 = new int[] {
		16842804,
		16844159,
		2130969386,
	};
	public static final int[] ATTRS_87 = new int[] {
		2130968831,
		2130969278,
	};
	/**
	 * Five entries, with a constant for each.
	 */
	public static final int[] ATTRS_88 = new int[] {
		2130969408,
		2130969410,
		2130969563,
		2130969873,
		2130970020,
	};
	public static final int[] ATTRS_89 = new int[] {
		16842766,
		16842960,
		16843156,
		16843230,
		16843231,
		16843232,
	};
	public static final int[] ATTRS_90 = new int[] {
		16842754,
		16842766,
		16842960,
		16843014,
		16843156,
		16843230,
		16843231,
		16843233,
		16843234,
		16843235,
		16843236,
		16843237,
		16843375,
		2130968594,
		2130968614,
		2130968616,
		2130968643,
		2130968921,
		2130969192,
		2130969193,
		2130969621,
		2130969787,
		2130970045,
	};
	public static final int[] ATTRS_91 = new int[] {
		16842926,
		16843052,
		16843053,
		16843054,
		16843055,
		16843056,
		16843057,
		2130969692,
		2130969866,
	};
	public static final int[] ATTRS_92 = new int[] {
		2130969507,
		2130969508,
		2130969509,
		2130969510,
		2130969511,
		2130969512,
	};
	public static final int[] ATTRS_93 = new int[] {
		2130968648,
		2130968649,
		2130969012,
		2130969552,
		2130969554,
		2130969652,
		2130969699,
		2130969700,
		2130969701,
		2130970065,
	};
	public static final int[] ATTRS_94 = new int[] {
		2130969623,
		2130969626,
	};
	public static final int[] ATTRS_95 = new int[] {
		2130968653,
		2130968959,
		2130969293,
		2130969513,
		2130969553,
		2130969794,
	};
	public static final int[] ATTRS_96 = new int[] {
		2130968978,
		2130969294,
	};
	public static final int[] ATTRS_97 = new int[] {
		2130969924,
		2130969925,
		2130969926,
	};
	public static final int[] ATTRS_98 = new int[] {
		16843093,
		16843097,
		16843173,
		2130969431,
		2130969750,
	};
	public static final int[] ATTRS_99 = new int[] {
		2130968678,
		2130969034,
		2130969236,
		2130969237,
		2130969242,
		2130969243,
		2130969247,
		2130969248,
		2130969249,
		2130969261,
		2130969262,
		2130969263,
		2130969283,
		2130969495,
	};
	public static final int[] ATTRS_100 = new int[] {
		2130969165,
		2130969245,
		2130969497,
		2130969637,
		2130969643,
	};
	public static final int[] ATTRS_101 = new int[] {
		16842931,
		16842964,
		16842973,
		16843039,
		2130968710,
		2130969003,
		2130969004,
		2130969023,
		2130969034,
		2130969165,
		2130969237,
		2130969239,
		2130969241,
		2130969242,
		2130969243,
		2130969244,
		2130969249,
		2130969250,
		2130969251,
		2130969252,
		2130969253,
		2130969254,
		2130969255,
		2130969256,
		2130969260,
		2130969263,
		2130969264,
		2130969495,
		2130969750,
		2130969758,
		2130969867,
		2130969868,
		2130969869,
		2130969870,
		2130970046,
	};
	public static final int[] ATTRS_102 = new int[] {
		2130968828,
		2130969922,
	};
	public static final int[] ATTRS_103 = new int[] {
		2130968660,
		2130969009,
		2130969010,
		2130969011,
		2130969385,
		2130969484,
		2130969492,
		2130969558,
		2130969568,
		2130969628,
		2130969723,
		2130969823,
		2130969824,
		2130969825,
		2130969826,
		2130969827,
		2130970048,
		2130970049,
		2130970050,
	};
	public static final int[] ATTRS_104 = new int[] {
		16843126,
		16843465,
		2130969634,
	};
	public static final int[] ATTRS_105 = new int[] {
		2130969838,
	};
	public static final int[] ATTRS_106 = new int[] {
		16842972,
		16843551,
		2130969339,
		2130969553,
		2130970188,
	};
	/**
	 * One entry, 2130969470, also found at position 1 of ATTRS_33.
	 */
	public static final int[] ATTRS_107 = new int[] {
		2130969470,
	};
	public static final int[] ATTRS_108 = new int[] {
		2130969503,
		2130970178,
	};
	public static final int[] ATTRS_109 = new int[] {
		2130969636,
		2130969642,
	};
	public static final int[] ATTRS_110 = new int[] {
		16842948,
		16842987,
		16842993,
		2130969094,
		2130969095,
		2130969096,
		2130969097,
		2130969098,
		2130969295,
		2130969721,
		2130969814,
		2130969829,
	};
	public static final int[] ATTRS_111 = new int[] {
		2130969214,
	};
	/**
	 * One entry, 2130968697, with a constant for position 0.
	 */
	public static final int[] ATTRS_112 = new int[] {
		2130968697,
	};
	public static final int[] ATTRS_113 = new int[] {
		16842970,
		16843039,
		16843296,
		16843364,
		2130968833,
		2130968911,
		2130968979,
		2130969158,
		2130969194,
		2130969292,
		2130969702,
		2130969703,
		2130969736,
		2130969737,
		2130969871,
		2130969881,
		2130970189,
	};
	/**
	 * Ten entries, with a constant for each.
	 */
	public static final int[] ATTRS_114 = new int[] {
		2130968939,
		2130968940,
		2130968941,
		2130968942,
		2130968943,
		2130968945,
		2130968946,
		2130968947,
		2130968948,
		2130968949,
	};
	public static final int[] ATTRS_115 = new int[] {
		2130968928,
		2130968929,
		2130968930,
		2130968931,
		2130968932,
		2130968933,
		2130968934,
		2130969750,
		2130969758,
		2130969864,
		2130969865,
	};
	public static final int[] ATTRS_116 = new int[] {
		16842766,
		16842788,
		16843078,
		16843486,
		16843487,
		2130969163,
		2130969164,
		2130969281,
		2130969282,
		2130969999,
		2130970000,
		2130970004,
		2130970005,
		2130970006,
		2130970010,
		2130970011,
		2130970012,
		2130970016,
		2130970052,
		2130970053,
		2130970054,
		2130970059,
	};
	public static final int[] ATTRS_117 = new int[] {
		2130969811,
		2130969812,
		2130969813,
	};
	/**
	 * Ten entries, with a constant for each; positions 4 and 5 hold the same two ids as
	 * ATTRS_138's positions 1 and 2.
	 */
	public static final int[] ATTRS_118 = new int[] {
		16843039,
		2130968615,
		2130968650,
		2130968675,
		2130968678,
		2130968679,
		2130969034,
		2130969485,
		2130969750,
		2130969758,
	};
	public static final int[] ATTRS_119 = new int[] {
		16842930,
		16843126,
		16843131,
		16843362,
		2130969676,
	};
	public static final int[] ATTRS_120 = new int[] {
		16842960,
		2130968919,
	};
	/**
	 * Same contents as ATTRS_8, but a distinct array object; a write into one leaves the other
	 * unchanged.
	 */
	public static final int[] ATTRS_121 = new int[] {
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533,
	};
	/**
	 * One entry, 16843161, which is also in ATTRS_9 and ATTRS_10.
	 */
	public static final int[] ATTRS_122 = new int[] {
		16843161,
	};
	public static final int[] ATTRS_123 = new int[] {
		2130968980,
	};
	public static final int[] ATTRS_124 = new int[] {
		16843044,
		16843045,
		16843074,
		2130969796,
		2130969822,
		2130969885,
		2130969886,
		2130969890,
		2130970007,
		2130970008,
		2130970009,
		2130970051,
		2130970061,
		2130970062,
	};
	/**
	 * One entry, 2130970174, also the last entry of ATTRS_79 and of ATTRS_82.
	 */
	public static final int[] ATTRS_125 = new int[] {
		2130970174,
	};
	public static final int[] ATTRS_126 = new int[] {
		16842754,
		16842994,
		16843087,
	};
	/**
	 * 26 entries, with a constant for each position.
	 */
	public static final int[] ATTRS_127 = new int[] {
		2130969893,
		2130969894,
		2130969895,
		2130969896,
		2130969897,
		2130969898,
		2130969899,
		2130969900,
		2130969901,
		2130969902,
		2130969903,
		2130969904,
		2130969905,
		2130969906,
		2130969907,
		2130969908,
		2130969909,
		2130969910,
		2130969911,
		2130969912,
		2130969913,
		2130969914,
		2130969916,
		2130969918,
		2130969919,
		2130969920,
	};
	/**
	 * Sixteen entries; constants cover positions 0 to 10, 12 and 14.
	 */
	public static final int[] ATTRS_128 = new int[] {
		16842901,
		16842902,
		16842903,
		16842904,
		16842906,
		16842907,
		16843105,
		16843106,
		16843107,
		16843108,
		16843692,
		16844165,
		2130969139,
		2130969148,
		2130969928,
		2130969985,
	};
	/**
	 * One entry, with a constant for position 0.
	 */
	public static final int[] ATTRS_129 = new int[] {
		2130969980,
	};
	/**
	 * 67 entries at positions 0 to 66. Its constants cover 0 to 56 and 59 to 66; for example,
	 * position 0 holds 16842766 and position 66 holds 2130969880.
	 */
	public static final int[] ATTRS_130 = new int[] {
		16842766,
		16842906,
		16843039,
		16843071,
		16843088,
		16843095,
		16843098,
		2130968715,
		2130968716,
		2130968717,
		2130968718,
		2130968719,
		2130968720,
		2130968721,
		2130968722,
		2130968723,
		2130968724,
		2130968725,
		2130968950,
		2130968951,
		2130968952,
		2130968953,
		2130968954,
		2130968955,
		2130969044,
		2130969045,
		2130969046,
		2130969047,
		2130969048,
		2130969049,
		2130969058,
		2130969059,
		2130969060,
		2130969061,
		2130969062,
		2130969064,
		2130969065,
		2130969069,
		2130969167,
		2130969168,
		2130969169,
		2130969170,
		2130969175,
		2130969176,
		2130969177,
		2130969178,
		2130969647,
		2130969648,
		2130969649,
		2130969650,
		2130969651,
		2130969664,
		2130969665,
		2130969666,
		2130969689,
		2130969690,
		2130969691,
		2130969750,
		2130969758,
		2130969833,
		2130969834,
		2130969835,
		2130969836,
		2130969837,
		2130969878,
		2130969879,
		2130969880,
	};
	/**
	 * Three entries; positions 0 and 1 have constants, and position 2 does not.
	 */
	public static final int[] ATTRS_131 = new int[] {
		16842804,
		2130969050,
		2130969051,
	};
	/**
	 * 30 entries with no index constants; positions 5 to 10 hold the same six consecutive ids as
	 * positions 3 to 8 of ATTRS_1.
	 */
	public static final int[] ATTRS_132 = new int[] {
		16842927,
		16843072,
		2130968733,
		2130968841,
		2130968842,
		2130968922,
		2130968923,
		2130968924,
		2130968925,
		2130968926,
		2130968927,
		2130969407,
		2130969409,
		2130969486,
		2130969495,
		2130969561,
		2130969562,
		2130969676,
		2130969872,
		2130969874,
		2130969875,
		2130970019,
		2130970023,
		2130970024,
		2130970025,
		2130970026,
		2130970027,
		2130970028,
		2130970030,
		2130970031,
	};
	/**
	 * Eight entries with no index constants.
	 */
	public static final int[] ATTRS_133 = new int[] {
		16842804,
		16842904,
		16842965,
		16842998,
		16843071,
		16843072,
		16843087,
		2130968678,
	};
	/**
	 * Twelve entries, all of which also appear in ATTRS_61, though at different positions.
	 */
	public static final int[] ATTRS_134 = new int[] {
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130970063,
	};
	/**
	 * Eleven entries with no index constants.
	 */
	public static final int[] ATTRS_135 = new int[] {
		16842960,
		2130968667,
		2130968915,
		2130968916,
		2130969028,
		2130969294,
		2130969550,
		2130969652,
		2130969830,
		2130970064,
		2130970066,
	};
	/**
	 * Five entries; 2130968919 at position 0 is also position 1 of ATTRS_120.
	 */
	public static final int[] ATTRS_136 = new int[] {
		2130968919,
		2130969715,
		2130969716,
		2130969717,
		2130969718,
	};
	public static final int[] ATTRS_137 = new int[] {
		16842752,
		16842970,
		2130969638,
		2130969641,
		2130969997,
	};
	/**
	 * Three entries; the two larger ids also sit at positions 1 and 2 of ATTRS_49 and positions 6
	 * and 7 of ATTRS_74.
	 */
	public static final int[] ATTRS_138 = new int[] {
		16842964,
		2130968678,
		2130968679,
	};
	/**
	 * One entry, 16842948, which is position 0 of ATTRS_38, ATTRS_39, ATTRS_41, ATTRS_66 and
	 * ATTRS_110.
	 */
	public static final int[] ATTRS_139 = new int[] {
		16842948,
	};
	/**
	 * The last array, with three entries and no index constants.
	 */
	public static final int[] ATTRS_140 = new int[] {
		16842960,
		16842994,
		16842995,
	};

}
