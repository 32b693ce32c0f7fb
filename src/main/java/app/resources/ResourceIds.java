/*
 * Holds two kinds of static data and no methods: int position constants named INDEX_ and int
 * arrays of ids named ATTRS_. A caller takes one array and reads a single entry at one of the
 * positions. A position therefore means something only together with the array it was chosen for,
 * and it must stay below that array's length, because nothing in this class checks it. Each array
 * lists its values in strictly ascending order. The same value often sits in several arrays at
 * different positions, so a position cannot be carried over from one array to another. Nothing
 * changes after class initialisation unless some caller writes into an array.
 */
package app.resources;

/**
 * Styleable attribute id arrays and the indices of single attributes within them.
 */
public final class ResourceIds {

    /**
     * INDEX_A0 through INDEX_Z0 run alphabetically from 11 to 36 with no gap, so an array read
     * with INDEX_Z0 needs at least 37 entries. That rules out ATTRS_A with 21 entries or ATTRS_P4
     * with 29, while ATTRS_o0 with 42 is long enough.
     */
    public static final int INDEX_A0 = 11;

    /**
     * Like every INDEX_ field, this is a static final int set from a literal, so the compiler
     * inlines its value into any code compiled against it. Changing the number here does not reach
     * such code until that code is recompiled as well.
     */
    public static final int INDEX_A2 = 0;

    /**
     * INDEX_A4, INDEX_B4 and INDEX_C4 take 7, 8 and 9, while INDEX_H4 through INDEX_O4 restart at
     * 0 and climb back to 7. INDEX_A4 and INDEX_O4 therefore both select position 7 and differ
     * only in which array they are used with.
     */
    public static final int INDEX_A4 = 7;

    /**
     * INDEX_A5 to INDEX_C5 hold 1 to 3, and INDEX_D5 then jumps to 5, so no constant in that run
     * selects position 4. INDEX_T5, also 4, belongs to a separate run that starts again at 0 with
     * INDEX_P5.
     */
    public static final int INDEX_A5 = 1;

    /**
     * INDEX_a6 to INDEX_z6 cover 11 to 36, and INDEX_A6 continues the sequence at 37. The largest
     * value in this family, INDEX_X6 = 62, needs an array of at least 63 entries, which ATTRS_O5
     * has exactly.
     */
    public static final int INDEX_A6 = 37;

    /**
     * Position 12 is the thirteenth entry, so it reads past the end of every array here with 12 or
     * fewer entries, for example ATTRS_M, whose last position is 11.
     */
    public static final int INDEX_B0 = 12;

    /**
     * INDEX_A2 to INDEX_D2 form the run 0, 1, 2, 3, so the array they index needs at least four
     * entries. ATTRS_j, ATTRS_t, ATTRS_x and ATTRS_y have exactly four.
     */
    public static final int INDEX_B2 = 1;

    /**
     * Selects the first entry, which exists in every array here except the empty ATTRS_d.
     */
    public static final int INDEX_B3 = 0;

    public static final int INDEX_B4 = 8;

    public static final int INDEX_B5 = 2;

    /**
     * This is the only field holding 38. In the 1-suffixed family, INDEX_a1 is 37 and INDEX_b1
     * jumps straight to 39.
     */
    public static final int INDEX_B6 = 38;

    public static final int INDEX_C0 = 13;

    public static final int INDEX_C2 = 2;

    public static final int INDEX_C3 = 1;

    public static final int INDEX_C4 = 9;

    public static final int INDEX_C5 = 3;

    public static final int INDEX_C6 = 39;

    /**
     * INDEX_D through INDEX_J step from 0 to 6, so an array indexed by the whole run needs seven
     * entries or more. ATTRS_z, ATTRS_C, ATTRS_e1, ATTRS_D1 and ATTRS_f2 have exactly seven.
     */
    public static final int INDEX_D = 0;

    public static final int INDEX_D0 = 14;

    public static final int INDEX_D2 = 3;

    public static final int INDEX_D5 = 5;

    public static final int INDEX_D6 = 40;

    public static final int INDEX_E = 1;

    public static final int INDEX_E0 = 15;

    public static final int INDEX_E3 = 0;

    public static final int INDEX_E5 = 6;

    public static final int INDEX_E6 = 41;

    public static final int INDEX_F = 2;

    public static final int INDEX_F0 = 16;

    public static final int INDEX_F3 = 1;

    public static final int INDEX_F5 = 7;

    public static final int INDEX_F6 = 42;

    public static final int INDEX_G = 3;

    public static final int INDEX_G0 = 17;

    public static final int INDEX_G2 = 0;

    public static final int INDEX_G5 = 8;

    public static final int INDEX_G6 = 43;

    public static final int INDEX_H = 4;

    public static final int INDEX_H0 = 18;

    public static final int INDEX_H3 = 0;

    /**
     * Shares 0 with INDEX_H3. Equal values in different families do not clash, because each family
     * counts positions from 0 in its own array.
     */
    public static final int INDEX_H4 = 0;

    public static final int INDEX_H5 = 9;

    public static final int INDEX_H6 = 44;

    public static final int INDEX_I = 5;

    public static final int INDEX_I0 = 19;

    /**
     * INDEX_I1 and INDEX_J1 give 0 and 1. INDEX_L1 then restarts at 0 and climbs to 7 at INDEX_S1,
     * so the 1-suffixed constants belong to several independent runs, not one sequence.
     */
    public static final int INDEX_I1 = 0;

    public static final int INDEX_I2 = 0;

    public static final int INDEX_I3 = 1;

    public static final int INDEX_I4 = 1;

    public static final int INDEX_I5 = 10;

    public static final int INDEX_I6 = 45;

    public static final int INDEX_J = 6;

    public static final int INDEX_J0 = 20;

    public static final int INDEX_J1 = 1;

    public static final int INDEX_J2 = 1;

    public static final int INDEX_J4 = 2;

    /**
     * Jumps from 10 in INDEX_I5 past 11 to 12, and INDEX_K5 and INDEX_L5 then jump to 17 and 19.
     * Positions 11, 13 to 16 and 18 have no constant in this run.
     */
    public static final int INDEX_J5 = 12;

    public static final int INDEX_J6 = 46;

    public static final int INDEX_K0 = 21;

    public static final int INDEX_K2 = 2;

    public static final int INDEX_K3 = 0;

    public static final int INDEX_K4 = 3;

    public static final int INDEX_K5 = 17;

    public static final int INDEX_K6 = 47;

    public static final int INDEX_L0 = 22;

    public static final int INDEX_L1 = 0;

    public static final int INDEX_L2 = 3;

    public static final int INDEX_L3 = 1;

    public static final int INDEX_L4 = 4;

    public static final int INDEX_L5 = 19;

    public static final int INDEX_L6 = 48;

    public static final int INDEX_M0 = 23;

    public static final int INDEX_M1 = 1;

    public static final int INDEX_M2 = 4;

    public static final int INDEX_M3 = 2;

    public static final int INDEX_M4 = 5;

    public static final int INDEX_M6 = 49;

    /**
     * INDEX_N through INDEX_Y count from 0 to 11 without a gap, so together they need an array of
     * at least 12 entries. ATTRS_M, ATTRS_l2, ATTRS_r2, ATTRS_z3, ATTRS_f4 and ATTRS_n4 have
     * exactly twelve.
     */
    public static final int INDEX_N = 0;

    public static final int INDEX_N0 = 24;

    public static final int INDEX_N1 = 2;

    public static final int INDEX_N2 = 5;

    public static final int INDEX_N4 = 6;

    public static final int INDEX_N5 = 0;

    public static final int INDEX_N6 = 50;

    public static final int INDEX_O = 1;

    public static final int INDEX_O0 = 25;

    public static final int INDEX_O1 = 3;

    public static final int INDEX_O2 = 6;

    public static final int INDEX_O3 = 0;

    public static final int INDEX_O4 = 7;

    public static final int INDEX_O6 = 51;

    public static final int INDEX_P = 2;

    public static final int INDEX_P0 = 26;

    public static final int INDEX_P1 = 4;

    public static final int INDEX_P2 = 7;

    public static final int INDEX_P3 = 1;

    public static final int INDEX_P5 = 0;

    public static final int INDEX_P6 = 52;

    public static final int INDEX_Q = 3;

    public static final int INDEX_Q0 = 27;

    public static final int INDEX_Q1 = 5;

    public static final int INDEX_Q2 = 8;

    public static final int INDEX_Q3 = 2;

    public static final int INDEX_Q5 = 1;

    /**
     * Follows INDEX_P6 = 52, so positions 53 and 54 have no constant in this family. INDEX_Q6 to
     * INDEX_X6 then run on from 55 to 62.
     */
    public static final int INDEX_Q6 = 55;

    public static final int INDEX_R = 4;

    public static final int INDEX_R0 = 28;

    public static final int INDEX_R1 = 6;

    public static final int INDEX_R2 = 9;

    public static final int INDEX_R5 = 2;

    public static final int INDEX_R6 = 56;

    public static final int INDEX_S = 5;

    public static final int INDEX_S0 = 29;

    public static final int INDEX_S1 = 7;

    public static final int INDEX_S2 = 10;

    public static final int INDEX_S5 = 3;

    public static final int INDEX_S6 = 57;

    public static final int INDEX_T = 6;

    public static final int INDEX_T0 = 30;

    /**
     * Follows INDEX_S1 = 7, so positions 8 to 16 have no constant in this run. INDEX_T1 to
     * INDEX_X1 continue from 17 to 21, and INDEX_Y1 skips ahead to 24.
     */
    public static final int INDEX_T1 = 17;

    public static final int INDEX_T2 = 11;

    public static final int INDEX_T3 = 0;

    public static final int INDEX_T5 = 4;

    public static final int INDEX_T6 = 58;

    public static final int INDEX_U = 7;

    public static final int INDEX_U0 = 31;

    public static final int INDEX_U1 = 18;

    public static final int INDEX_U2 = 12;

    public static final int INDEX_U5 = 5;

    public static final int INDEX_U6 = 59;

    public static final int INDEX_V = 8;

    public static final int INDEX_V0 = 32;

    public static final int INDEX_V1 = 19;

    public static final int INDEX_V2 = 13;

    public static final int INDEX_V5 = 6;

    public static final int INDEX_V6 = 60;

    public static final int INDEX_W = 9;

    public static final int INDEX_W0 = 33;

    public static final int INDEX_W1 = 20;

    public static final int INDEX_W2 = 14;

    public static final int INDEX_W5 = 7;

    public static final int INDEX_W6 = 61;

    public static final int INDEX_X = 10;

    public static final int INDEX_X0 = 34;

    public static final int INDEX_X1 = 21;

    public static final int INDEX_X2 = 15;

    public static final int INDEX_X5 = 8;

    public static final int INDEX_X6 = 62;

    public static final int INDEX_Y = 11;

    public static final int INDEX_Y0 = 35;

    /**
     * Skips 22 and 23 after INDEX_X1 = 21. INDEX_Z1 follows at 25, so an array read with INDEX_Z1
     * needs at least 26 entries, such as ATTRS_K1 or ATTRS_X4.
     */
    public static final int INDEX_Y1 = 24;

    public static final int INDEX_Y2 = 16;

    public static final int INDEX_Y4 = 0;

    public static final int INDEX_Y5 = 9;

    public static final int INDEX_Z0 = 36;

    public static final int INDEX_Z1 = 25;

    /**
     * INDEX_Y2 is 16, so 17 and 18 are skipped here. The run that starts at INDEX_I2 = 0 ends at
     * 19 and needs at least 20 entries, which ATTRS_q2 and ATTRS_s2 have exactly.
     */
    public static final int INDEX_Z2 = 19;

    public static final int INDEX_Z4 = 1;

    public static final int INDEX_Z5 = 10;

    /**
     * Unlike its neighbours in this family, INDEX_X6 = 62 and INDEX_a6 = 11, this holds 0 and so
     * selects the first entry.
     */
    public static final int INDEX_Z6 = 0;

    public static final int INDEX_a0 = 0;

    /**
     * Position 37 requires at least 38 entries. That excludes ATTRS_o0's neighbours in size such
     * as ATTRS_c7 with 30, but fits ATTRS_o0 with 42 and ATTRS_E4 with 44.
     */
    public static final int INDEX_a1 = 37;

    /**
     * Stands apart from the other 3-suffixed values, all of which lie between 0 and 9. Reading
     * position 20 needs 21 entries or more, such as ATTRS_A or ATTRS_H2, which have exactly 21.
     */
    public static final int INDEX_a3 = 20;

    public static final int INDEX_a5 = 2;

    /**
     * Starts the lowercase 6-suffixed run at 11. From here to INDEX_z6 each letter adds one,
     * ending at 36.
     */
    public static final int INDEX_a6 = 11;

    public static final int INDEX_a7 = 1;

    public static final int INDEX_b0 = 1;

    public static final int INDEX_b1 = 39;

    public static final int INDEX_b2 = 0;

    public static final int INDEX_b5 = 3;

    public static final int INDEX_b6 = 12;

    public static final int INDEX_b7 = 2;

    public static final int INDEX_c0 = 2;

    public static final int INDEX_c1 = 40;

    public static final int INDEX_c3 = 0;

    public static final int INDEX_c5 = 4;

    public static final int INDEX_c6 = 13;

    public static final int INDEX_d0 = 3;

    public static final int INDEX_d1 = 41;

    /**
     * INDEX_d2 and INDEX_i2 both hold 0, and INDEX_e2, INDEX_j2 and INDEX_k2 continue with 1 and
     * 2, so two short overlapping runs exist among the lowercase 2-suffixed names.
     */
    public static final int INDEX_d2 = 0;

    public static final int INDEX_d3 = 1;

    public static final int INDEX_d5 = 5;

    public static final int INDEX_d6 = 14;

    public static final int INDEX_e0 = 4;

    public static final int INDEX_e2 = 1;

    public static final int INDEX_e3 = 2;

    public static final int INDEX_e5 = 6;

    public static final int INDEX_e6 = 15;

    public static final int INDEX_f0 = 5;

    public static final int INDEX_f1 = 0;

    public static final int INDEX_f5 = 7;

    public static final int INDEX_f6 = 16;

    public static final int INDEX_g0 = 6;

    public static final int INDEX_g1 = 1;

    public static final int INDEX_g3 = 1;

    public static final int INDEX_g5 = 8;

    public static final int INDEX_g6 = 17;

    public static final int INDEX_h0 = 7;

    public static final int INDEX_h1 = 2;

    public static final int INDEX_h3 = 2;

    public static final int INDEX_h5 = 9;

    public static final int INDEX_h6 = 18;

    public static final int INDEX_i0 = 8;

    public static final int INDEX_i1 = 3;

    public static final int INDEX_i2 = 0;

    public static final int INDEX_i3 = 3;

    public static final int INDEX_i5 = 10;

    public static final int INDEX_i6 = 19;

    public static final int INDEX_j0 = 9;

    public static final int INDEX_j1 = 4;

    public static final int INDEX_j2 = 1;

    public static final int INDEX_j3 = 4;

    public static final int INDEX_j5 = 11;

    public static final int INDEX_j6 = 20;

    public static final int INDEX_k0 = 10;

    public static final int INDEX_k1 = 5;

    public static final int INDEX_k2 = 2;

    /**
     * INDEX_j3 is 4 and this jumps to 6, so no constant between them selects 5. INDEX_l3 to
     * INDEX_y3 then climb one by one to 9.
     */
    public static final int INDEX_k3 = 6;

    public static final int INDEX_k4 = 0;

    public static final int INDEX_k5 = 12;

    public static final int INDEX_k6 = 21;

    /**
     * INDEX_l through INDEX_s count from 0 to 7, so one array read with all eight needs at least
     * eight entries. ATTRS_g, ATTRS_k, ATTRS_F1 and ATTRS_G4 have exactly eight.
     */
    public static final int INDEX_l = 0;

    /**
     * Equals INDEX_A0. The lowercase run INDEX_a0 to INDEX_l0 covers 0 to 11, and INDEX_p0 to
     * INDEX_z0 start again at 0, so two constants with the same value need not address the same
     * array.
     */
    public static final int INDEX_l0 = 11;

    public static final int INDEX_l1 = 6;

    public static final int INDEX_l3 = 7;

    public static final int INDEX_l5 = 13;

    public static final int INDEX_l6 = 22;

    public static final int INDEX_m = 1;

    public static final int INDEX_m3 = 8;

    public static final int INDEX_m5 = 14;

    public static final int INDEX_m6 = 23;

    public static final int INDEX_n = 2;

    public static final int INDEX_n3 = 9;

    public static final int INDEX_n5 = 15;

    public static final int INDEX_n6 = 24;

    public static final int INDEX_o = 3;

    public static final int INDEX_o1 = 0;

    public static final int INDEX_o5 = 16;

    public static final int INDEX_o6 = 25;

    public static final int INDEX_p = 4;

    /**
     * Restarts at 0 after INDEX_l0 = 11. INDEX_p0 to INDEX_z0 then rise one by one to 10, so this
     * run needs an array of eleven entries, like ATTRS_L or ATTRS_D4.
     */
    public static final int INDEX_p0 = 0;

    public static final int INDEX_p1 = 1;

    public static final int INDEX_p3 = 0;

    public static final int INDEX_p5 = 17;

    public static final int INDEX_p6 = 26;

    public static final int INDEX_q = 5;

    public static final int INDEX_q0 = 1;

    public static final int INDEX_q3 = 1;

    public static final int INDEX_q4 = 0;

    public static final int INDEX_q5 = 18;

    public static final int INDEX_q6 = 27;

    public static final int INDEX_r = 6;

    public static final int INDEX_r0 = 2;

    public static final int INDEX_r1 = 0;

    public static final int INDEX_r3 = 2;

    public static final int INDEX_r5 = 19;

    public static final int INDEX_r6 = 28;

    public static final int INDEX_s = 7;

    public static final int INDEX_s0 = 3;

    public static final int INDEX_s1 = 1;

    public static final int INDEX_s3 = 3;

    public static final int INDEX_s5 = 20;

    public static final int INDEX_s6 = 29;

    public static final int INDEX_t0 = 4;

    public static final int INDEX_t1 = 2;

    public static final int INDEX_t3 = 4;

    public static final int INDEX_t4 = 0;

    public static final int INDEX_t5 = 21;

    public static final int INDEX_t6 = 30;

    public static final int INDEX_u0 = 5;

    public static final int INDEX_u3 = 5;

    public static final int INDEX_u4 = 1;

    public static final int INDEX_u5 = 22;

    public static final int INDEX_u6 = 31;

    /**
     * INDEX_v and INDEX_w give 0 and 1, a run that fits any array with two or more entries, even
     * the many two-entry arrays such as ATTRS_f or ATTRS_u.
     */
    public static final int INDEX_v = 0;

    public static final int INDEX_v0 = 6;

    public static final int INDEX_v3 = 6;

    public static final int INDEX_v4 = 2;

    public static final int INDEX_v5 = 23;

    public static final int INDEX_v6 = 32;

    public static final int INDEX_w = 1;

    public static final int INDEX_w0 = 7;

    public static final int INDEX_w3 = 7;

    public static final int INDEX_w4 = 3;

    public static final int INDEX_w5 = 24;

    public static final int INDEX_w6 = 33;

    public static final int INDEX_x0 = 8;

    public static final int INDEX_x3 = 8;

    public static final int INDEX_x4 = 4;

    public static final int INDEX_x5 = 25;

    public static final int INDEX_x6 = 34;

    public static final int INDEX_y0 = 9;

    public static final int INDEX_y3 = 9;

    public static final int INDEX_y4 = 5;

    public static final int INDEX_y6 = 35;

    public static final int INDEX_z0 = 10;

    public static final int INDEX_z4 = 6;

    public static final int INDEX_z5 = 0;

    /**
     * Ends the lowercase run at 36, one below INDEX_A6 = 37, so the values read as a single
     * sequence from INDEX_a6 through INDEX_P6.
     */
    public static final int INDEX_z6 = 36;

    /**
     * Has 29 entries, so valid positions are 0 to 28. The value at position 12 here appears at
     * position 1 in ATTRS_L, which shows why a position chosen for one array cannot be reused for
     * another.
     */
    public static final int[] ATTRS_a = {
        2130968648,
        2130968655,
        2130968656,
        2130968827,
        2130968828,
        2130968829,
        2130968830,
        2130968831,
        2130968832,
        2130968887,
        2130968942,
        2130968943,
        2130969000,
        2130969133,
        2130969140,
        2130969147,
        2130969148,
        2130969218,
        2130969232,
        2130969250,
        2130969376,
        2130969476,
        2130969526,
        2130969534,
        2130969535,
        2130969740,
        2130969743,
        2130969846,
        2130969856
    };

    /**
     * Being static final fixes only the reference; a write into an element changes it for every
     * reader of this shared array. The single entry makes 0 the only valid position, and the same
     * value opens ATTRS_D1 and ATTRS_w2.
     */
    public static final int[] ATTRS_b = {
        16842931
    };

    /**
     * Has one entry, so only position 0 is valid. The same value is the first entry of ATTRS_n0,
     * and it appears at position 11 of ATTRS_y1.
     */
    public static final int[] ATTRS_c = {
        16843071
    };

    /**
     * Has length 0, so reading any position, including 0, throws ArrayIndexOutOfBoundsException,
     * and a loop over it runs no iterations.
     */
    public static final int[] ATTRS_d = {
    };

    /**
     * Has six entries. Its first two values match positions 0 and 1 of ATTRS_a, but its third
     * value is absent there, so from position 2 onward the two arrays no longer line up; for
     * example, its fourth value sits at position 13 of ATTRS_a.
     */
    public static final int[] ATTRS_e = {
        2130968648,
        2130968655,
        2130968786,
        2130969133,
        2130969743,
        2130969856
    };

    /**
     * Only positions 0 and 1 are valid, so any constant of 2 or more read against it throws.
     */
    public static final int[] ATTRS_f = {
        2130969057,
        2130969238
    };

    /**
     * Has eight entries, positions 0 to 7. Its first entry is the only one below the large block
     * of values that fills the rest.
     */
    public static final int[] ATTRS_g = {
        16842994,
        2130968711,
        2130968712,
        2130969350,
        2130969351,
        2130969472,
        2130969661,
        2130969663
    };

    /**
     * Holds the same six values in the same order as ATTRS_R4, so a position chosen for either
     * reads the same value from the other. The two are still separate array objects, so a write
     * into one does not show in the other.
     */
    public static final int[] ATTRS_h = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * Has two entries. The second is the sole entry of ATTRS_S4 and also the first entry of
     * ATTRS_j, at position 1 here but 0 in both of those.
     */
    public static final int[] ATTRS_i = {
        16842960,
        16843161
    };

    public static final int[] ATTRS_j = {
        16843161,
        16843849,
        16843850,
        16843851
    };

    /**
     * Has eight entries. Its fourth value is shared with ATTRS_a at position 12 and ATTRS_L at
     * position 1, another case where equal values sit at different positions.
     */
    public static final int[] ATTRS_k = {
        16842964,
        16843919,
        16844096,
        2130969000,
        2130969058,
        2130969339,
        2130969340,
        2130969734
    };

    public static final int[] ATTRS_t = {
        2130969728,
        2130969729,
        2130969731,
        2130969732
    };

    public static final int[] ATTRS_u = {
        2130969337,
        2130969338
    };

    /**
     * Has four entries, so only the run 0 to 3 fits, as with the other four-entry arrays ATTRS_j,
     * ATTRS_t and ATTRS_y.
     */
    public static final int[] ATTRS_x = {
        16843033,
        2130969719,
        2130969844,
        2130969845
    };

    public static final int[] ATTRS_y = {
        16843074,
        2130969839,
        2130969840,
        2130969841
    };

    /**
     * Has seven entries. Its first value also opens ATTRS_A, ATTRS_o0, ATTRS_N3, ATTRS_Y6 and
     * ATTRS_d7, so position 0 reads the same number from all six arrays.
     */
    public static final int[] ATTRS_z = {
        16842804,
        16843117,
        16843118,
        16843119,
        16843120,
        16843666,
        16843667
    };

    /**
     * Has 21 entries, positions 0 to 20. The last two values are also the last two of ATTRS_y5,
     * which places them at positions 19 and 20 here and 20 and 21 there.
     */
    public static final int[] ATTRS_A = {
        16842804,
        2130968642,
        2130968643,
        2130968644,
        2130968645,
        2130968646,
        2130968980,
        2130968981,
        2130968982,
        2130968983,
        2130968985,
        2130968986,
        2130968987,
        2130968988,
        2130969091,
        2130969114,
        2130969123,
        2130969273,
        2130969343,
        2130969793,
        2130969822
    };

    /**
     * Has 127 entries, positions 0 to 126, the longest array here. Even the largest position
     * constant in this class, 62, falls inside it.
     */
    public static final int[] ATTRS_B = {
        16842839,
        16842926,
        2130968577,
        2130968578,
        2130968579,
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
        2130968591,
        2130968592,
        2130968593,
        2130968594,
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
        2130968614,
        2130968621,
        2130968622,
        2130968623,
        2130968624,
        2130968641,
        2130968680,
        2130968704,
        2130968705,
        2130968706,
        2130968707,
        2130968708,
        2130968714,
        2130968715,
        2130968736,
        2130968745,
        2130968794,
        2130968795,
        2130968796,
        2130968797,
        2130968798,
        2130968799,
        2130968800,
        2130968807,
        2130968808,
        2130968815,
        2130968842,
        2130968938,
        2130968939,
        2130968940,
        2130968944,
        2130968946,
        2130968990,
        2130968991,
        2130968993,
        2130968994,
        2130968996,
        2130969147,
        2130969230,
        2130969346,
        2130969347,
        2130969348,
        2130969349,
        2130969352,
        2130969353,
        2130969354,
        2130969355,
        2130969356,
        2130969357,
        2130969358,
        2130969359,
        2130969360,
        2130969501,
        2130969502,
        2130969503,
        2130969525,
        2130969527,
        2130969545,
        2130969547,
        2130969548,
        2130969549,
        2130969641,
        2130969643,
        2130969644,
        2130969645,
        2130969694,
        2130969695,
        2130969758,
        2130969805,
        2130969807,
        2130969808,
        2130969809,
        2130969811,
        2130969812,
        2130969813,
        2130969814,
        2130969817,
        2130969818,
        2130969858,
        2130969859,
        2130969860,
        2130969861,
        2130969922,
        2130969931,
        2130969932,
        2130969933,
        2130969934,
        2130969935,
        2130969936,
        2130969937,
        2130969938,
        2130969939,
        2130969940
    };

    /**
     * Has seven entries. Its first value is one greater than the first entry of ATTRS_a, and the
     * two arrays share no values, so nothing read from one can stand in for the other.
     */
    public static final int[] ATTRS_C = {
        2130968649,
        2130968659,
        2130968661,
        2130969149,
        2130969424,
        2130969482,
        2130969921
    };

    /**
     * Has nine entries, positions 0 to 8. A run such as INDEX_N to INDEX_Y reaching 11 would read
     * past its end.
     */
    public static final int[] ATTRS_K = {
        16843065,
        2130969138,
        2130969233,
        2130969452,
        2130969654,
        2130969656,
        2130969898,
        2130969901,
        2130969903
    };

    /**
     * Has eleven entries. Its last three match the three entries of ATTRS_o2 in the same order, at
     * positions 8 to 10 here but 0 to 2 there.
     */
    public static final int[] ATTRS_L = {
        2130968657,
        2130969000,
        2130969069,
        2130969070,
        2130969071,
        2130969072,
        2130969073,
        2130969141,
        2130969494,
        2130969496,
        2130969497
    };

    /**
     * Has twelve entries. It shares its first two values with ATTRS_L at the same positions 0 and
     * 1, after which the contents differ.
     */
    public static final int[] ATTRS_M = {
        2130968657,
        2130969000,
        2130969242,
        2130969245,
        2130969247,
        2130969248,
        2130969251,
        2130969263,
        2130969264,
        2130969265,
        2130969272,
        2130969450
    };

    /**
     * Has 13 entries. Its last two values are the adjacent pair also found near the end of
     * ATTRS_o0, ATTRS_K1 and ATTRS_O5, at positions 11 and 12 here.
     */
    public static final int[] ATTRS_Z = {
        16843840,
        2130968657,
        2130968668,
        2130968669,
        2130968670,
        2130968671,
        2130968672,
        2130968674,
        2130968675,
        2130968676,
        2130969128,
        2130969649,
        2130969652
    };

    /**
     * Holds a single entry, so only position 0 is valid.
     */
    public static final int[] ATTRS_m0 = {
        2130968625
    };

    /**
     * Has 13 entries. Positions 8 to 12 hold five values that ATTRS_D4 holds at positions 0, 1, 3,
     * 4 and 6, because ATTRS_D4 has two extra values in between.
     */
    public static final int[] ATTRS_n0 = {
        16843071,
        16843072,
        2130968719,
        2130968720,
        2130968721,
        2130968723,
        2130968724,
        2130968725,
        2130968833,
        2130968834,
        2130968836,
        2130968837,
        2130968839
    };

    /**
     * Has 42 entries, positions 0 to 41. That is enough for every constant up to 41, such as
     * INDEX_d1, but not INDEX_A6 and above, which start at 37 and reach 62.
     */
    public static final int[] ATTRS_o0 = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130968739,
        2130968740,
        2130968743,
        2130968744,
        2130968746,
        2130968747,
        2130968748,
        2130968750,
        2130968751,
        2130968752,
        2130968753,
        2130968754,
        2130968755,
        2130968756,
        2130968761,
        2130968762,
        2130968763,
        2130968765,
        2130968779,
        2130968780,
        2130968781,
        2130968782,
        2130968783,
        2130968784,
        2130968785,
        2130969013,
        2130969139,
        2130969219,
        2130969223,
        2130969586,
        2130969649,
        2130969652,
        2130969658,
        2130969819,
        2130969823
    };

    /**
     * Has seven entries. Two of them, at positions 4 and 6, are also in ATTRS_b3, where they sit
     * at positions 1 and 2.
     */
    public static final int[] ATTRS_e1 = {
        2130968738,
        2130968757,
        2130968758,
        2130968759,
        2130969647,
        2130969664,
        2130969665
    };

    /**
     * Has three entries, so only positions 0 to 2 are valid.
     */
    public static final int[] ATTRS_m1 = {
        2130969234,
        2130969236,
        2130969237
    };

    public static final int[] ATTRS_n1 = {
        2130968775,
        2130968778
    };

    public static final int[] ATTRS_q1 = {
        2130968776,
        2130969416,
        2130969648
    };

    /**
     * Has 17 entries, positions 0 to 16. Its value at position 14 is also at position 27 of
     * ATTRS_a.
     */
    public static final int[] ATTRS_u1 = {
        2130968790,
        2130968791,
        2130968840,
        2130969060,
        2130969061,
        2130969062,
        2130969063,
        2130969064,
        2130969065,
        2130969066,
        2130969427,
        2130969636,
        2130969638,
        2130969735,
        2130969846,
        2130969847,
        2130969857
    };

    public static final int[] ATTRS_v1 = {
        2130969281,
        2130969282
    };

    /**
     * Has three entries. The first value also opens ATTRS_m2, and the second also opens ATTRS_p2
     * and ATTRS_q2.
     */
    public static final int[] ATTRS_w1 = {
        16843173,
        16843551,
        2130968626
    };

    public static final int[] ATTRS_x1 = {
        16843015,
        2130968709,
        2130968716,
        2130968717
    };

    /**
     * Has 110 entries. It closely tracks ATTRS_B1, but ATTRS_B1 inserts two values after position
     * 12. The value at position 27 here therefore sits at position 29 there, and a constant chosen
     * for one array reads a different value from the other.
     */
    public static final int[] ATTRS_y1 = {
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
        2130968629,
        2130968663,
        2130968664,
        2130968665,
        2130968735,
        2130968822,
        2130968823,
        2130968979,
        2130969094,
        2130969095,
        2130969096,
        2130969097,
        2130969098,
        2130969099,
        2130969100,
        2130969101,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969108,
        2130969109,
        2130969110,
        2130969111,
        2130969112,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969301,
        2130969302,
        2130969303,
        2130969304,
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
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969466,
        2130969467,
        2130969509,
        2130969519,
        2130969907,
        2130969909,
        2130969923
    };

    /**
     * Has 91 entries, positions 0 to 90. Its first value matches the first of ATTRS_y1, ATTRS_B1
     * and ATTRS_u2, but the next value differs from all three, so the contents diverge at position
     * 1.
     */
    public static final int[] ATTRS_z1 = {
        16842948,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842972,
        16843039,
        16843040,
        16843071,
        16843072,
        16843699,
        16843700,
        16843840,
        2130968663,
        2130968664,
        2130968665,
        2130968735,
        2130968819,
        2130968822,
        2130968823,
        2130969094,
        2130969095,
        2130969096,
        2130969097,
        2130969098,
        2130969099,
        2130969100,
        2130969101,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969108,
        2130969109,
        2130969110,
        2130969111,
        2130969112,
        2130969275,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969301,
        2130969302,
        2130969303,
        2130969304,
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
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969336
    };

    /**
     * Only positions 0 and 1 are valid.
     */
    public static final int[] ATTRS_A1 = {
        2130968825,
        2130969523
    };

    /**
     * Has 112 entries, that is 110 from ATTRS_y1, plus three values it adds and minus the final
     * value of ATTRS_y1, which it lacks. Its last entry equals the second-to-last of ATTRS_y1.
     */
    public static final int[] ATTRS_B1 = {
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
        2130968629,
        2130968663,
        2130968664,
        2130968665,
        2130968735,
        2130968822,
        2130968823,
        2130968899,
        2130968979,
        2130969094,
        2130969095,
        2130969096,
        2130969097,
        2130969098,
        2130969099,
        2130969100,
        2130969101,
        2130969102,
        2130969103,
        2130969104,
        2130969105,
        2130969106,
        2130969108,
        2130969109,
        2130969110,
        2130969111,
        2130969112,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969301,
        2130969302,
        2130969303,
        2130969304,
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
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969466,
        2130969467,
        2130969509,
        2130969519,
        2130969907,
        2130969909
    };

    /**
     * Only positions 0 and 1 are valid. Its two values appear in no other array here.
     */
    public static final int[] ATTRS_C1 = {
        2130969268,
        2130969733
    };

    /**
     * Has seven entries. Position 0 holds the same value as the sole entry of ATTRS_b.
     */
    public static final int[] ATTRS_D1 = {
        16842931,
        2130969278,
        2130969279,
        2130969280,
        2130969325,
        2130969334,
        2130969335
    };

    /**
     * Has nine entries, positions 0 to 8.
     */
    public static final int[] ATTRS_E1 = {
        2130968640,
        2130968881,
        2130968882,
        2130968883,
        2130968884,
        2130968885,
        2130968886,
        2130968888,
        2130968889
    };

    public static final int[] ATTRS_F1 = {
        2130968635,
        2130968637,
        2130968662,
        2130968793,
        2130968984,
        2130969127,
        2130969693,
        2130969827
    };

    public static final int[] ATTRS_G1 = {
        2130968789,
        2130969000,
        2130969067,
        2130969139,
        2130969658,
        2130969662
    };

    public static final int[] ATTRS_H1 = {
        2130968666,
        2130968667
    };

    /**
     * Has 26 entries, positions 0 to 25, enough for INDEX_Z1 = 25 at the top.
     */
    public static final int[] ATTRS_K1 = {
        16842766,
        2130968657,
        2130968658,
        2130968679,
        2130969000,
        2130969013,
        2130969074,
        2130969075,
        2130969076,
        2130969077,
        2130969078,
        2130969080,
        2130969081,
        2130969082,
        2130969083,
        2130969084,
        2130969085,
        2130969139,
        2130969150,
        2130969426,
        2130969532,
        2130969586,
        2130969649,
        2130969652,
        2130969658,
        2130969916
    };

    /**
     * Has one entry. Its value is also the first of ATTRS_H1, so both read it at position 0.
     */
    public static final int[] ATTRS_a2 = {
        2130968666
    };

    public static final int[] ATTRS_c2 = {
        2130969259,
        2130969344
    };

    public static final int[] ATTRS_f2 = {
        2130969115,
        2130969116,
        2130969117,
        2130969118,
        2130969119,
        2130969120,
        2130969121
    };

    /**
     * Has ten entries. The values at positions 7 and 8 of ATTRS_A appear here at positions 6 and
     * 7.
     */
    public static final int[] ATTRS_g2 = {
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130969113,
        2130969122,
        2130969123,
        2130969124,
        2130969914
    };

    public static final int[] ATTRS_h2 = {
        16843017,
        16843264,
        2130969125
    };

    /**
     * Has twelve entries, so the run INDEX_N to INDEX_Y, 0 to 11, fits it exactly.
     */
    public static final int[] ATTRS_l2 = {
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
        16844051
    };

    /**
     * Has two entries. The first also opens ATTRS_w1.
     */
    public static final int[] ATTRS_m2 = {
        16843173,
        16844052
    };

    /**
     * Has nine entries, positions 0 to 8. No value here is shared with ATTRS_n0 or ATTRS_o0.
     */
    public static final int[] ATTRS_n2 = {
        2130968628,
        2130968696,
        2130968841,
        2130968878,
        2130969492,
        2130969599,
        2130969600,
        2130969601,
        2130969925
    };

    /**
     * Has three entries, the same values as positions 8 to 10 of ATTRS_L.
     */
    public static final int[] ATTRS_o2 = {
        2130969494,
        2130969496,
        2130969497
    };

    /**
     * Has 18 entries. ATTRS_e7 holds its entries from position 1 to 11 unchanged at positions 0 to
     * 10, shifted down by one.
     */
    public static final int[] ATTRS_p2 = {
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
        2130968880,
        2130969126,
        2130969466,
        2130969468,
        2130969907,
        2130969909
    };

    /**
     * Has 20 entries. The first 16 match ATTRS_s2 exactly, after which ATTRS_s2 inserts one lower
     * value. The value at position 16 here is therefore at position 17 there.
     */
    public static final int[] ATTRS_q2 = {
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
        2130968880,
        2130969126,
        2130969466,
        2130969468,
        2130969907,
        2130969909,
        2130969927,
        2130969928,
        2130969929,
        2130969930
    };

    /**
     * Has twelve entries. Its last value also appears in ATTRS_p2, ATTRS_q2, ATTRS_s2 and
     * ATTRS_Y3, but at a different position in each.
     */
    public static final int[] ATTRS_r2 = {
        2130968880,
        2130968979,
        2130969126,
        2130969266,
        2130969468,
        2130969509,
        2130969514,
        2130969515,
        2130969516,
        2130969517,
        2130969666,
        2130969907
    };

    /**
     * Has 20 entries and matches ATTRS_q2 up to position 15. It then holds four values ending one
     * step lower than ATTRS_q2, so positions 16 to 19 read different values in the two arrays.
     */
    public static final int[] ATTRS_s2 = {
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
        2130968880,
        2130969126,
        2130969466,
        2130969468,
        2130969907,
        2130969909,
        2130969926,
        2130969927,
        2130969928,
        2130969929
    };

    /**
     * Has ten entries, positions 0 to 9.
     */
    public static final int[] ATTRS_t2 = {
        2130969126,
        2130969468,
        2130969469,
        2130969470,
        2130969484,
        2130969486,
        2130969487,
        2130969911,
        2130969912,
        2130969913
    };

    /**
     * Has 68 entries, positions 0 to 67, so even INDEX_X6 = 62 fits. Compared with the similar run
     * in ATTRS_z1, one value is left out between positions 45 and 46, which shifts every later
     * position.
     */
    public static final int[] ATTRS_u2 = {
        16842948,
        16842996,
        16842997,
        16842999,
        16843000,
        16843001,
        16843002,
        16843701,
        16843702,
        2130968663,
        2130968664,
        2130968665,
        2130968735,
        2130968822,
        2130968823,
        2130969283,
        2130969284,
        2130969285,
        2130969286,
        2130969287,
        2130969288,
        2130969289,
        2130969290,
        2130969291,
        2130969292,
        2130969293,
        2130969294,
        2130969295,
        2130969296,
        2130969297,
        2130969298,
        2130969299,
        2130969300,
        2130969301,
        2130969302,
        2130969303,
        2130969304,
        2130969305,
        2130969306,
        2130969307,
        2130969308,
        2130969309,
        2130969310,
        2130969311,
        2130969312,
        2130969313,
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
        2130969326,
        2130969327,
        2130969328,
        2130969329,
        2130969330,
        2130969331,
        2130969332,
        2130969333,
        2130969425,
        2130969429,
        2130969451,
        2130969455
    };

    /**
     * Has nine entries. Its second value is the first value of ATTRS_y1, ATTRS_z1, ATTRS_B1 and
     * ATTRS_u2.
     */
    public static final int[] ATTRS_v2 = {
        16842927,
        16842948,
        16843046,
        16843047,
        16843048,
        2130968943,
        2130968945,
        2130969449,
        2130969657
    };

    /**
     * Has four entries. Position 0 matches ATTRS_b, and positions 1 and 2 match positions 3 and 4
     * of ATTRS_y1.
     */
    public static final int[] ATTRS_w2 = {
        16842931,
        16842996,
        16842997,
        16843137
    };

    public static final int[] ATTRS_x2 = {
        2130969231,
        2130969235
    };

    public static final int[] ATTRS_y2 = {
        16843436,
        16843437
    };

    public static final int[] ATTRS_z2 = {
        2130968650,
        2130968651,
        2130968652,
        2130968653
    };

    /**
     * Has five entries, positions 0 to 4.
     */
    public static final int[] ATTRS_E2 = {
        2130969393,
        2130969394,
        2130969395,
        2130969396,
        2130969397
    };

    public static final int[] ATTRS_F2 = {
        16843296
    };

    /**
     * Has 21 entries, so INDEX_a3 = 20 is the highest position it can serve.
     */
    public static final int[] ATTRS_H2 = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130968657,
        2130968658,
        2130968849,
        2130969000,
        2130969218,
        2130969220,
        2130969221,
        2130969222,
        2130969224,
        2130969225,
        2130969586,
        2130969649,
        2130969652,
        2130969736,
        2130969737
    };

    public static final int[] ATTRS_b3 = {
        2130968737,
        2130969647,
        2130969665
    };

    /**
     * Has ten entries, positions 0 to 9.
     */
    public static final int[] ATTRS_f3 = {
        16843277,
        2130968890,
        2130968891,
        2130968892,
        2130968893,
        2130969481,
        2130969546,
        2130969941,
        2130969942,
        2130969943
    };

    /**
     * Has ten entries. Its first four values also sit at positions 1 to 4 of ATTRS_H2, one place
     * later there.
     */
    public static final int[] ATTRS_o3 = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130969243,
        2130969252,
        2130969253,
        2130969260,
        2130969261,
        2130969265
    };

    /**
     * Has twelve entries. Its last two values are also the last two of ATTRS_H2 and ATTRS_D4.
     */
    public static final int[] ATTRS_z3 = {
        16843237,
        2130968722,
        2130968739,
        2130968741,
        2130968742,
        2130968743,
        2130969586,
        2130969649,
        2130969652,
        2130969730,
        2130969736,
        2130969737
    };

    /**
     * Holds the same two values as ATTRS_D3 in the same order, but as a distinct array object.
     */
    public static final int[] ATTRS_A3 = {
        2130968716,
        2130969917
    };

    /**
     * Identical in content to ATTRS_A3, so either can serve a position chosen for the other.
     * Writing into one leaves the other unchanged.
     */
    public static final int[] ATTRS_D3 = {
        2130968716,
        2130969917
    };

    /**
     * Its two values also appear, adjacent and in this order, in ATTRS_Z, ATTRS_o0, ATTRS_K1,
     * ATTRS_H2, ATTRS_z3, ATTRS_d4, ATTRS_D4 and ATTRS_O5, at a different position in most of
     * them.
     */
    public static final int[] ATTRS_G3 = {
        2130969649,
        2130969652
    };

    /**
     * Has three entries and shares its last two with ATTRS_N3. Only the value at position 0
     * differs between the two.
     */
    public static final int[] ATTRS_J3 = {
        16843958,
        16844159,
        2130969343
    };

    public static final int[] ATTRS_N3 = {
        16842804,
        16844159,
        2130969343
    };

    public static final int[] ATTRS_R3 = {
        2130968777,
        2130969267
    };

    public static final int[] ATTRS_S3 = {
        2130969475
    };

    /**
     * Has six entries. Every value here except the one at position 5 also appears in ATTRS_V3, at
     * positions 1, 2, 4, 5 and 6 there.
     */
    public static final int[] ATTRS_U3 = {
        16842766,
        16842960,
        16843156,
        16843230,
        16843231,
        16843232
    };

    /**
     * Has 23 entries, positions 0 to 22.
     */
    public static final int[] ATTRS_V3 = {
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
        2130968590,
        2130968610,
        2130968612,
        2130968627,
        2130968826,
        2130969224,
        2130969225,
        2130969483,
        2130969655,
        2130969863
    };

    /**
     * Has nine entries. Its first value is the second entry of ATTRS_B.
     */
    public static final int[] ATTRS_W3 = {
        16842926,
        16843052,
        16843053,
        16843054,
        16843055,
        16843056,
        16843057,
        2130969531,
        2130969738
    };

    public static final int[] ATTRS_X3 = {
        2130969456,
        2130969457,
        2130969458,
        2130969459,
        2130969460,
        2130969461
    };

    /**
     * Has six entries. Its last value is also the last of ATTRS_r2.
     */
    public static final int[] ATTRS_Y3 = {
        2130968629,
        2130968979,
        2130969465,
        2130969467,
        2130969509,
        2130969907
    };

    public static final int[] ATTRS_Z3 = {
        2130969485,
        2130969488
    };

    public static final int[] ATTRS_a4 = {
        2130968632,
        2130968879,
        2130969275,
        2130969463,
        2130969466,
        2130969659
    };

    public static final int[] ATTRS_b4 = {
        2130968894,
        2130969276
    };

    public static final int[] ATTRS_c4 = {
        2130969790,
        2130969791,
        2130969792
    };

    /**
     * Has 23 entries. Its first value is also the first of ATTRS_k and ATTRS_H2, and its fourth
     * value repeats the one shared with ATTRS_a and ATTRS_L.
     */
    public static final int[] ATTRS_d4 = {
        16842964,
        16842973,
        16843039,
        2130969000,
        2130969132,
        2130969242,
        2130969244,
        2130969246,
        2130969247,
        2130969248,
        2130969249,
        2130969252,
        2130969253,
        2130969254,
        2130969255,
        2130969256,
        2130969257,
        2130969258,
        2130969262,
        2130969265,
        2130969450,
        2130969649,
        2130969652
    };

    public static final int[] ATTRS_e4 = {
        2130968774,
        2130969789
    };

    /**
     * Has twelve entries, positions 0 to 11.
     */
    public static final int[] ATTRS_f4 = {
        2130968976,
        2130968977,
        2130968978,
        2130969342,
        2130969421,
        2130969428,
        2130969471,
        2130969480,
        2130969489,
        2130969864,
        2130969865,
        2130969866
    };

    public static final int[] ATTRS_g4 = {
        16843126,
        16843465,
        2130969491
    };

    public static final int[] ATTRS_h4 = {
        2130969727
    };

    /**
     * Has five entries, positions 0 to 4.
     */
    public static final int[] ATTRS_i4 = {
        16842972,
        16843551,
        2130969314,
        2130969466,
        2130969923
    };

    public static final int[] ATTRS_j4 = {
        2130969416
    };

    public static final int[] ATTRS_l4 = {
        2130969453,
        2130969919
    };

    public static final int[] ATTRS_m4 = {
        2130969493,
        2130969499
    };

    /**
     * Has twelve entries, positions 0 to 11.
     */
    public static final int[] ATTRS_n4 = {
        16842948,
        16842987,
        16842993,
        2130969086,
        2130969087,
        2130969088,
        2130969089,
        2130969090,
        2130969277,
        2130969585,
        2130969692,
        2130969720
    };

    public static final int[] ATTRS_o4 = {
        2130969239
    };

    public static final int[] ATTRS_p4 = {
        2130968673
    };

    /**
     * Has 17 entries, positions 0 to 16, so INDEX_T1 = 17 and above read past its end.
     */
    public static final int[] ATTRS_r4 = {
        16842970,
        16843039,
        16843296,
        16843364,
        2130968779,
        2130968818,
        2130968895,
        2130969129,
        2130969226,
        2130969274,
        2130969542,
        2130969543,
        2130969639,
        2130969640,
        2130969739,
        2130969747,
        2130969924
    };

    /**
     * Has ten entries, and its values all lie in one narrow band, with a single value left out
     * between positions 4 and 5.
     */
    public static final int[] ATTRS_s4 = {
        2130968844,
        2130968845,
        2130968846,
        2130968847,
        2130968848,
        2130968850,
        2130968851,
        2130968852,
        2130968853,
        2130968854
    };

    /**
     * Has eleven entries. Positions 0 to 6 form a band that overlaps ATTRS_n0 in five values.
     */
    public static final int[] ATTRS_D4 = {
        2130968833,
        2130968834,
        2130968835,
        2130968836,
        2130968837,
        2130968838,
        2130968839,
        2130969649,
        2130969652,
        2130969736,
        2130969737
    };

    /**
     * Has 44 entries, positions 0 to 43.
     */
    public static final int[] ATTRS_E4 = {
        16842766,
        16842788,
        16842927,
        16843078,
        16843486,
        16843487,
        2130969130,
        2130969131,
        2130969269,
        2130969271,
        2130969667,
        2130969668,
        2130969669,
        2130969670,
        2130969671,
        2130969672,
        2130969673,
        2130969674,
        2130969675,
        2130969676,
        2130969677,
        2130969678,
        2130969679,
        2130969680,
        2130969681,
        2130969682,
        2130969683,
        2130969684,
        2130969685,
        2130969686,
        2130969687,
        2130969828,
        2130969829,
        2130969830,
        2130969831,
        2130969832,
        2130969836,
        2130969837,
        2130969838,
        2130969842,
        2130969898,
        2130969899,
        2130969900,
        2130969902
    };

    public static final int[] ATTRS_F4 = {
        2130969689,
        2130969690,
        2130969691
    };

    public static final int[] ATTRS_G4 = {
        16843039,
        2130968611,
        2130968630,
        2130968654,
        2130968657,
        2130968658,
        2130969000,
        2130969422
    };

    /**
     * Has 29 entries, the same length as ATTRS_a, though the two share only a few values.
     */
    public static final int[] ATTRS_P4 = {
        16842927,
        16842930,
        16843071,
        16843072,
        16843126,
        16843131,
        16843362,
        2130969526,
        2130969697,
        2130969698,
        2130969699,
        2130969700,
        2130969701,
        2130969702,
        2130969703,
        2130969704,
        2130969705,
        2130969706,
        2130969707,
        2130969708,
        2130969709,
        2130969710,
        2130969711,
        2130969712,
        2130969713,
        2130969714,
        2130969715,
        2130969716,
        2130969717
    };

    /**
     * Has two entries. Its first value is also the first of ATTRS_f7 and ATTRS_k7.
     */
    public static final int[] ATTRS_Q4 = {
        16842960,
        2130968824
    };

    /**
     * Same six values in the same order as ATTRS_h, so positions line up between the two.
     */
    public static final int[] ATTRS_R4 = {
        16843036,
        16843156,
        16843157,
        16843158,
        16843532,
        16843533
    };

    /**
     * Has one entry, so only position 0 is valid.
     */
    public static final int[] ATTRS_S4 = {
        16843161
    };

    public static final int[] ATTRS_T4 = {
        2130968896
    };

    /**
     * Has 14 entries, positions 0 to 13.
     */
    public static final int[] ATTRS_U4 = {
        16843044,
        16843045,
        16843074,
        2130969660,
        2130969696,
        2130969756,
        2130969757,
        2130969759,
        2130969833,
        2130969834,
        2130969835,
        2130969897,
        2130969904,
        2130969905
    };

    public static final int[] ATTRS_V4 = {
        2130969917
    };

    public static final int[] ATTRS_W4 = {
        16842754,
        16842994,
        16843087
    };

    /**
     * Has 26 entries. The values climb by one except for a single step of two between positions 22
     * and 23.
     */
    public static final int[] ATTRS_X4 = {
        2130969760,
        2130969761,
        2130969762,
        2130969763,
        2130969764,
        2130969765,
        2130969766,
        2130969767,
        2130969768,
        2130969769,
        2130969770,
        2130969771,
        2130969772,
        2130969773,
        2130969774,
        2130969775,
        2130969776,
        2130969777,
        2130969778,
        2130969779,
        2130969780,
        2130969781,
        2130969782,
        2130969784,
        2130969785,
        2130969786
    };

    /**
     * Has 22 entries, positions 0 to 21.
     */
    public static final int[] ATTRS_y5 = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842905,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843660,
        16843692,
        16843869,
        16843958,
        16843959,
        16844165,
        2130969114,
        2130969123,
        2130969793,
        2130969822,
        2130969915
    };

    public static final int[] ATTRS_M5 = {
        2130969820
    };

    /**
     * Has 63 entries, positions 0 to 62. INDEX_X6 = 62 is its last valid position exactly.
     */
    public static final int[] ATTRS_O5 = {
        16842766,
        16842906,
        16843088,
        2130968685,
        2130968686,
        2130968687,
        2130968688,
        2130968689,
        2130968690,
        2130968691,
        2130968692,
        2130968693,
        2130968694,
        2130968695,
        2130968855,
        2130968856,
        2130968857,
        2130968858,
        2130968859,
        2130968860,
        2130969005,
        2130969006,
        2130969007,
        2130969008,
        2130969009,
        2130969010,
        2130969014,
        2130969015,
        2130969016,
        2130969017,
        2130969018,
        2130969019,
        2130969020,
        2130969059,
        2130969134,
        2130969135,
        2130969136,
        2130969137,
        2130969142,
        2130969143,
        2130969145,
        2130969146,
        2130969504,
        2130969505,
        2130969506,
        2130969507,
        2130969508,
        2130969520,
        2130969521,
        2130969522,
        2130969528,
        2130969529,
        2130969530,
        2130969649,
        2130969652,
        2130969722,
        2130969723,
        2130969724,
        2130969725,
        2130969726,
        2130969744,
        2130969745,
        2130969746
    };

    /**
     * Has three entries. Its first value opens ATTRS_z and several other arrays too.
     */
    public static final int[] ATTRS_Y6 = {
        16842804,
        2130969011,
        2130969012
    };

    /**
     * Has 30 entries. Positions 5 to 10 hold six values that ATTRS_a holds at positions 3 to 8.
     */
    public static final int[] ATTRS_c7 = {
        16842927,
        16843072,
        2130968710,
        2130968787,
        2130968788,
        2130968827,
        2130968828,
        2130968829,
        2130968830,
        2130968831,
        2130968832,
        2130969376,
        2130969377,
        2130969423,
        2130969450,
        2130969473,
        2130969474,
        2130969526,
        2130969740,
        2130969741,
        2130969742,
        2130969846,
        2130969848,
        2130969849,
        2130969850,
        2130969851,
        2130969852,
        2130969853,
        2130969854,
        2130969855
    };

    /**
     * Has 24 entries, positions 0 to 23.
     */
    public static final int[] ATTRS_d7 = {
        16842804,
        16842901,
        16842902,
        16842903,
        16842904,
        16842927,
        16842965,
        16842998,
        16843071,
        16843072,
        16843087,
        16843287,
        16843288,
        16843692,
        2130968634,
        2130968636,
        2130968638,
        2130968649,
        2130968657,
        2130968718,
        2130968849,
        2130968941,
        2130969392,
        2130969794
    };

    /**
     * Has eleven entries, matching positions 1 to 11 of ATTRS_p2. A constant chosen for ATTRS_p2
     * therefore reads the next value up if applied here.
     */
    public static final int[] ATTRS_e7 = {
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
        16843840
    };

    /**
     * Has eleven entries, positions 0 to 10.
     */
    public static final int[] ATTRS_f7 = {
        16842960,
        2130968647,
        2130968820,
        2130968821,
        2130968992,
        2130969276,
        2130969464,
        2130969509,
        2130969721,
        2130969906,
        2130969908
    };

    public static final int[] ATTRS_g7 = {
        2130968824,
        2130969581,
        2130969582,
        2130969583,
        2130969584
    };

    /**
     * Has 31 entries, positions 0 to 30.
     */
    public static final int[] ATTRS_h7 = {
        16842752,
        16842851,
        16842879,
        16842964,
        16842965,
        16842966,
        16842967,
        16842968,
        16842969,
        16842970,
        16842972,
        16842976,
        16843033,
        16843071,
        16843072,
        16843285,
        16843432,
        16843433,
        16843434,
        16843685,
        16843696,
        16843697,
        16843698,
        16843699,
        16843700,
        16843840,
        16843883,
        16843884,
        2130969495,
        2130969498,
        2130969825
    };

    public static final int[] ATTRS_i7 = {
        16842964,
        2130968657,
        2130968658
    };

    /**
     * Has one entry, which is also the first value of ATTRS_y1, ATTRS_z1, ATTRS_B1 and ATTRS_u2.
     */
    public static final int[] ATTRS_j7 = {
        16842948
    };

    /**
     * Has three entries. Its first value opens ATTRS_f7 and ATTRS_Q4, and it is the second value
     * of ATTRS_y1.
     */
    public static final int[] ATTRS_k7 = {
        16842960,
        16842994,
        16842995
    };
}
