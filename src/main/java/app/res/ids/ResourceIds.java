/*
 * Declares lookup data with no behaviour. There are many `int` constants named styleIndex…,
 * holding small values from 0 to 71, and many `int` arrays named attrIdTable…, holding large id
 * numbers. Nothing in the class ties a given constant to a given array, so which value is read
 * against which table is decided by the code that reads them. The constants are compile-time
 * constants copied into each reader when that reader is compiled. The arrays are created once,
 * when the class is initialized, and every reader then shares those same array objects.
 */
package app.res.ids;

/**
 * The class is final and has only static fields, so it carries no per-instance data and every
 * member is read through the class name. Reading a styleIndex constant does not initialize the
 * class, because javac replaces the read with the literal value. The first read of any attrIdTable
 * array does trigger class initialization. That runs the array initializers from top to bottom
 * exactly once, and the JVM's class-initialization lock makes the finished arrays visible to every
 * thread that reads them afterwards.
 */
public final class ResourceIds {
    /**
     * Each styleIndex field is a static final `int` set from a literal, which makes it a
     * compile-time constant. javac copies 20 into every class that reads styleIndexA0, so changing
     * the number here has no effect on those classes until they are recompiled too. Used as an
     * array subscript, 20 is in range only for a table with at least 21 entries.
     */
    public static final int styleIndexA0 = 20;

    /**
     * Many constants in this class hold 0, among them A1, B5, D1, D4, G, G2, I3 and N2. As a
     * subscript, 0 reaches the first entry of every non-empty table. attrIdTableD and attrIdTableZ
     * have length 0, so indexing either of them with 0, or with any other value, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int styleIndexA1 = 0;

    public static final int styleIndexA3 = 4;

    public static final int styleIndexA6 = 12;

    /**
     * A7 starts a run in which each following uppercase letter with suffix 7 is one higher: A7 is
     * 20, B7 is 21, and so on up to Z7 at 45. The lowercase names with suffix 8 carry the run on,
     * a8 at 46 through n8 at 59. The run then resumes at o8 with 62 and ends at x8 with 71, so no
     * constant in it holds 60 or 61.
     */
    public static final int styleIndexA7 = 20;

    public static final int styleIndexA8 = 1;

    /**
     * B0, B7 and b0 all hold 21. Because several constants share each value, a value alone cannot
     * show which constant produced it. Two constants with equal values also cannot both be case
     * labels in one switch, since javac rejects duplicate case labels.
     */
    public static final int styleIndexB0 = 21;

    public static final int styleIndexB1 = 1;

    public static final int styleIndexB3 = 5;

    public static final int styleIndexB5 = 0;

    public static final int styleIndexB6 = 13;

    public static final int styleIndexB7 = 21;

    public static final int styleIndexB8 = 2;

    /**
     * The uppercase suffix-0 names do not form one ascending run. A0 is 20, B0 is 21 and C0 jumps
     * to 23, so no uppercase suffix-0 name holds 22. I0 then restarts at 0, and the values climb
     * by one per letter to Z0 at 17.
     */
    public static final int styleIndexC0 = 23;

    public static final int styleIndexC3 = 6;

    public static final int styleIndexC5 = 1;

    public static final int styleIndexC6 = 14;

    public static final int styleIndexC7 = 22;

    public static final int styleIndexD1 = 0;

    public static final int styleIndexD3 = 7;

    /**
     * D4 begins a run of uppercase suffix-4 constants that climbs by exactly one per letter, from
     * D4 at 0 to Z4 at 22, with no skipped value. The lowercase suffix-4 names instead fall into
     * three short runs that each start at 0: c4 to e4 hold 0 to 2, g4 to i4 hold 0 to 2, and l4 to
     * p4 hold 0 to 4.
     */
    public static final int styleIndexD4 = 0;

    public static final int styleIndexD5 = 2;

    public static final int styleIndexD6 = 15;

    public static final int styleIndexD7 = 23;

    public static final int styleIndexE1 = 1;

    public static final int styleIndexE3 = 8;

    public static final int styleIndexE4 = 1;

    public static final int styleIndexE5 = 3;

    public static final int styleIndexE6 = 16;

    public static final int styleIndexE7 = 24;

    public static final int styleIndexF1 = 2;

    public static final int styleIndexF3 = 9;

    public static final int styleIndexF4 = 2;

    public static final int styleIndexF5 = 4;

    public static final int styleIndexF6 = 17;

    public static final int styleIndexF7 = 25;

    /**
     * The uppercase names with no digit run from G at 0 to Z at 19, one value per letter. The
     * lowercase names with no digit form two shorter runs: l through t hold 0 to 8, and w through
     * y hold 0 to 2.
     */
    public static final int styleIndexG = 0;

    public static final int styleIndexG2 = 0;

    public static final int styleIndexG4 = 3;

    public static final int styleIndexG5 = 5;

    public static final int styleIndexG6 = 18;

    public static final int styleIndexG7 = 26;

    public static final int styleIndexH = 1;

    public static final int styleIndexH2 = 1;

    public static final int styleIndexH4 = 4;

    public static final int styleIndexH5 = 6;

    public static final int styleIndexH6 = 19;

    public static final int styleIndexH7 = 27;

    public static final int styleIndexI = 2;

    public static final int styleIndexI0 = 0;

    public static final int styleIndexI2 = 2;

    /**
     * The suffix-3 constants restart at 0 several times. A3 to F3 hold 4 to 9. I3 to R3 hold 0 to
     * 10 but skip 5, since M3 is 4 and N3 is 6. V3 and W3 hold 0 and 1, and Y3 and Z3 hold 0 and 1
     * again.
     */
    public static final int styleIndexI3 = 0;

    public static final int styleIndexI4 = 5;

    public static final int styleIndexI5 = 7;

    public static final int styleIndexI6 = 20;

    public static final int styleIndexI7 = 28;

    public static final int styleIndexJ = 3;

    public static final int styleIndexJ0 = 1;

    public static final int styleIndexJ2 = 3;

    public static final int styleIndexJ3 = 1;

    public static final int styleIndexJ4 = 6;

    public static final int styleIndexJ5 = 8;

    public static final int styleIndexJ6 = 21;

    public static final int styleIndexJ7 = 29;

    public static final int styleIndexK = 4;

    public static final int styleIndexK0 = 2;

    public static final int styleIndexK2 = 4;

    public static final int styleIndexK3 = 2;

    public static final int styleIndexK4 = 7;

    public static final int styleIndexK5 = 9;

    public static final int styleIndexK6 = 22;

    public static final int styleIndexK7 = 30;

    public static final int styleIndexL = 5;

    public static final int styleIndexL0 = 3;

    public static final int styleIndexL2 = 5;

    public static final int styleIndexL3 = 3;

    public static final int styleIndexL4 = 8;

    public static final int styleIndexL6 = 23;

    public static final int styleIndexL7 = 31;

    public static final int styleIndexM = 6;

    public static final int styleIndexM0 = 4;

    public static final int styleIndexM3 = 4;

    public static final int styleIndexM4 = 9;

    public static final int styleIndexM6 = 24;

    public static final int styleIndexM7 = 32;

    public static final int styleIndexN = 7;

    public static final int styleIndexN0 = 5;

    public static final int styleIndexN2 = 0;

    public static final int styleIndexN3 = 6;

    public static final int styleIndexN4 = 10;

    public static final int styleIndexN5 = 2;

    public static final int styleIndexN6 = 25;

    public static final int styleIndexN7 = 33;

    public static final int styleIndexO = 8;

    public static final int styleIndexO0 = 6;

    public static final int styleIndexO2 = 1;

    public static final int styleIndexO3 = 7;

    public static final int styleIndexO4 = 11;

    public static final int styleIndexO5 = 3;

    public static final int styleIndexO6 = 26;

    public static final int styleIndexO7 = 34;

    public static final int styleIndexP = 9;

    public static final int styleIndexP0 = 7;

    public static final int styleIndexP2 = 2;

    public static final int styleIndexP3 = 8;

    public static final int styleIndexP4 = 12;

    public static final int styleIndexP5 = 4;

    public static final int styleIndexP7 = 35;

    public static final int styleIndexQ = 10;

    public static final int styleIndexQ0 = 8;

    public static final int styleIndexQ2 = 3;

    public static final int styleIndexQ3 = 9;

    public static final int styleIndexQ4 = 13;

    public static final int styleIndexQ5 = 5;

    /**
     * The suffix-6 values climb from A6 at 12 to O6 at 26, then restart here at 0 and run to Z6 at
     * 9. The lowercase a6 to e6 hold 5 to 9, the same values as V6 to Z6, so equal values never
     * imply the same letter or the same case.
     */
    public static final int styleIndexQ6 = 0;

    public static final int styleIndexQ7 = 36;

    public static final int styleIndexR = 11;

    public static final int styleIndexR0 = 9;

    public static final int styleIndexR2 = 4;

    public static final int styleIndexR3 = 10;

    public static final int styleIndexR4 = 14;

    public static final int styleIndexR5 = 6;

    public static final int styleIndexR6 = 1;

    public static final int styleIndexR7 = 37;

    public static final int styleIndexS = 12;

    public static final int styleIndexS0 = 10;

    public static final int styleIndexS2 = 5;

    public static final int styleIndexS4 = 15;

    public static final int styleIndexS6 = 2;

    public static final int styleIndexS7 = 38;

    public static final int styleIndexT = 13;

    public static final int styleIndexT0 = 11;

    public static final int styleIndexT2 = 6;

    public static final int styleIndexT4 = 16;

    public static final int styleIndexT6 = 3;

    public static final int styleIndexT7 = 39;

    public static final int styleIndexU = 14;

    public static final int styleIndexU0 = 12;

    /**
     * U1 is 0 and V1 is 2, so no uppercase suffix-1 name from U1 onward holds 1. From V1 the
     * values climb by one to Z1 at 6. A1 and B1, and then D1 to F1, form two earlier runs that
     * also start at 0.
     */
    public static final int styleIndexU1 = 0;

    public static final int styleIndexU2 = 7;

    public static final int styleIndexU4 = 17;

    public static final int styleIndexU6 = 4;

    public static final int styleIndexU7 = 40;

    public static final int styleIndexV = 15;

    public static final int styleIndexV0 = 13;

    public static final int styleIndexV1 = 2;

    public static final int styleIndexV2 = 8;

    public static final int styleIndexV3 = 0;

    public static final int styleIndexV4 = 18;

    public static final int styleIndexV5 = 0;

    public static final int styleIndexV6 = 5;

    public static final int styleIndexV7 = 41;

    public static final int styleIndexW = 16;

    public static final int styleIndexW0 = 14;

    public static final int styleIndexW1 = 3;

    public static final int styleIndexW2 = 9;

    public static final int styleIndexW3 = 1;

    public static final int styleIndexW4 = 19;

    public static final int styleIndexW5 = 1;

    public static final int styleIndexW6 = 6;

    public static final int styleIndexW7 = 42;

    public static final int styleIndexX = 17;

    public static final int styleIndexX0 = 15;

    public static final int styleIndexX1 = 4;

    public static final int styleIndexX2 = 10;

    public static final int styleIndexX4 = 20;

    public static final int styleIndexX5 = 2;

    public static final int styleIndexX6 = 7;

    public static final int styleIndexX7 = 43;

    public static final int styleIndexY = 18;

    public static final int styleIndexY0 = 16;

    public static final int styleIndexY1 = 5;

    public static final int styleIndexY2 = 11;

    public static final int styleIndexY3 = 0;

    public static final int styleIndexY4 = 21;

    public static final int styleIndexY5 = 3;

    public static final int styleIndexY6 = 8;

    public static final int styleIndexY7 = 44;

    public static final int styleIndexZ = 19;

    public static final int styleIndexZ0 = 17;

    public static final int styleIndexZ1 = 6;

    public static final int styleIndexZ2 = 12;

    public static final int styleIndexZ3 = 1;

    public static final int styleIndexZ4 = 22;

    public static final int styleIndexZ5 = 4;

    public static final int styleIndexZ6 = 9;

    public static final int styleIndexZ7 = 45;

    /**
     * Java names are case-sensitive, so styleIndexa0 is a separate field from styleIndexA0, even
     * though both hold 20 here. A reference that differs only in the case of one letter still
     * compiles and reads the other field. For a pair whose values differ, such as a1 at 18 and A1
     * at 0, that produces a different number with no compiler warning.
     */
    public static final int styleIndexa0 = 20;

    /**
     * The lowercase suffix-1 names climb by one from a1 at 18 to t1 at 37. No name holds 38, and
     * the run continues from u1 at 39 to w1 at 41.
     */
    public static final int styleIndexa1 = 18;

    public static final int styleIndexa3 = 13;

    /**
     * The lowercase suffix-5 values run from a5 at 23 to e5 at 27, then from f5 at 30 to j5 at 34,
     * so no lowercase suffix-5 name holds 28 or 29. Apart from that run, q5, v5 and x5 each hold
     * 0.
     */
    public static final int styleIndexa5 = 23;

    public static final int styleIndexa6 = 5;

    public static final int styleIndexa7 = 10;

    public static final int styleIndexa8 = 46;

    public static final int styleIndexb0 = 21;

    public static final int styleIndexb1 = 19;

    public static final int styleIndexb2 = 0;

    public static final int styleIndexb3 = 14;

    public static final int styleIndexb5 = 24;

    public static final int styleIndexb6 = 6;

    public static final int styleIndexb7 = 12;

    public static final int styleIndexb8 = 47;

    public static final int styleIndexc1 = 20;

    public static final int styleIndexc2 = 1;

    public static final int styleIndexc3 = 15;

    public static final int styleIndexc4 = 0;

    public static final int styleIndexc5 = 25;

    public static final int styleIndexc6 = 7;

    public static final int styleIndexc7 = 14;

    public static final int styleIndexc8 = 48;

    public static final int styleIndexd1 = 21;

    public static final int styleIndexd3 = 16;

    public static final int styleIndexd4 = 1;

    public static final int styleIndexd5 = 26;

    public static final int styleIndexd6 = 8;

    public static final int styleIndexd8 = 49;

    public static final int styleIndexe1 = 22;

    /**
     * e3 is 19 while d3 is 16. The lowercase suffix-3 run from a3 to g3 therefore covers 13 to 21
     * but holds neither 17 nor 18.
     */
    public static final int styleIndexe3 = 19;

    public static final int styleIndexe4 = 2;

    public static final int styleIndexe5 = 27;

    public static final int styleIndexe6 = 9;

    public static final int styleIndexe7 = 0;

    public static final int styleIndexe8 = 50;

    public static final int styleIndexf1 = 23;

    public static final int styleIndexf2 = 0;

    public static final int styleIndexf3 = 20;

    public static final int styleIndexf5 = 30;

    public static final int styleIndexf8 = 51;

    /**
     * The lowercase suffix-0 names run from g0 at 0 to z0 at 19 with no gaps. Up to x0 they hold
     * the same values as I0 through Z0, and y0 and z0 add two more, so g0 and I0 are both 0 while
     * z0 at 19 is two above Z0 at 17.
     */
    public static final int styleIndexg0 = 0;

    public static final int styleIndexg1 = 24;

    public static final int styleIndexg3 = 21;

    public static final int styleIndexg4 = 0;

    public static final int styleIndexg5 = 31;

    public static final int styleIndexg7 = 0;

    public static final int styleIndexg8 = 52;

    public static final int styleIndexh0 = 1;

    public static final int styleIndexh1 = 25;

    public static final int styleIndexh4 = 1;

    public static final int styleIndexh5 = 32;

    public static final int styleIndexh7 = 1;

    public static final int styleIndexh8 = 53;

    public static final int styleIndexi0 = 2;

    public static final int styleIndexi1 = 26;

    public static final int styleIndexi3 = 0;

    public static final int styleIndexi4 = 2;

    public static final int styleIndexi5 = 33;

    public static final int styleIndexi7 = 2;

    public static final int styleIndexi8 = 54;

    public static final int styleIndexj0 = 3;

    public static final int styleIndexj1 = 27;

    public static final int styleIndexj3 = 1;

    public static final int styleIndexj5 = 34;

    public static final int styleIndexj7 = 3;

    public static final int styleIndexj8 = 55;

    public static final int styleIndexk0 = 4;

    public static final int styleIndexk1 = 28;

    public static final int styleIndexk2 = 0;

    public static final int styleIndexk3 = 2;

    public static final int styleIndexk7 = 4;

    public static final int styleIndexk8 = 56;

    public static final int styleIndexl = 0;

    public static final int styleIndexl0 = 5;

    public static final int styleIndexl1 = 29;

    public static final int styleIndexl2 = 1;

    public static final int styleIndexl3 = 3;

    public static final int styleIndexl4 = 0;

    public static final int styleIndexl7 = 5;

    public static final int styleIndexl8 = 57;

    public static final int styleIndexm = 1;

    public static final int styleIndexm0 = 6;

    public static final int styleIndexm1 = 30;

    public static final int styleIndexm2 = 2;

    public static final int styleIndexm4 = 1;

    public static final int styleIndexm7 = 6;

    public static final int styleIndexm8 = 58;

    public static final int styleIndexn = 2;

    public static final int styleIndexn0 = 7;

    public static final int styleIndexn1 = 31;

    public static final int styleIndexn3 = 1;

    public static final int styleIndexn4 = 2;

    public static final int styleIndexn7 = 7;

    public static final int styleIndexn8 = 59;

    public static final int styleIndexo = 3;

    public static final int styleIndexo0 = 8;

    public static final int styleIndexo1 = 32;

    public static final int styleIndexo3 = 2;

    public static final int styleIndexo4 = 3;

    public static final int styleIndexo6 = 0;

    public static final int styleIndexo7 = 8;

    /**
     * Counting a8 as place 0 at 46, o8 is place 14, so stepping alone would give 60; the actual
     * value is 62. Every lowercase suffix-8 name from o8 to x8 sits two above its place in the
     * run, while those from a8 to n8 match it exactly.
     */
    public static final int styleIndexo8 = 62;

    public static final int styleIndexp = 4;

    public static final int styleIndexp0 = 9;

    public static final int styleIndexp1 = 33;

    public static final int styleIndexp3 = 3;

    public static final int styleIndexp4 = 4;

    public static final int styleIndexp6 = 1;

    public static final int styleIndexp7 = 9;

    public static final int styleIndexp8 = 63;

    public static final int styleIndexq = 5;

    public static final int styleIndexq0 = 10;

    public static final int styleIndexq1 = 34;

    public static final int styleIndexq3 = 4;

    public static final int styleIndexq5 = 0;

    public static final int styleIndexq6 = 2;

    public static final int styleIndexq7 = 10;

    public static final int styleIndexq8 = 64;

    public static final int styleIndexr = 6;

    public static final int styleIndexr0 = 11;

    public static final int styleIndexr1 = 35;

    public static final int styleIndexr3 = 6;

    public static final int styleIndexr6 = 3;

    public static final int styleIndexr7 = 11;

    public static final int styleIndexr8 = 65;

    public static final int styleIndexs = 7;

    public static final int styleIndexs0 = 12;

    public static final int styleIndexs1 = 36;

    public static final int styleIndexs3 = 7;

    public static final int styleIndexs6 = 4;

    public static final int styleIndexs7 = 12;

    public static final int styleIndexs8 = 66;

    public static final int styleIndext = 8;

    public static final int styleIndext0 = 13;

    public static final int styleIndext1 = 37;

    public static final int styleIndext3 = 8;

    public static final int styleIndext6 = 5;

    public static final int styleIndext7 = 13;

    public static final int styleIndext8 = 67;

    public static final int styleIndexu0 = 14;

    public static final int styleIndexu1 = 39;

    public static final int styleIndexu3 = 9;

    public static final int styleIndexu6 = 6;

    public static final int styleIndexu7 = 14;

    public static final int styleIndexu8 = 68;

    public static final int styleIndexv0 = 15;

    public static final int styleIndexv1 = 40;

    public static final int styleIndexv5 = 0;

    public static final int styleIndexv6 = 7;

    public static final int styleIndexv7 = 15;

    public static final int styleIndexv8 = 69;

    public static final int styleIndexw = 0;

    public static final int styleIndexw0 = 16;

    /**
     * A worked bound: attrIdTableH0 has 42 entries, so its subscripts run from 0 to 41. Used as a
     * subscript there, w1 at 41 reaches the last entry, 2130969776, and u1 at 39 reaches
     * 2130969598. Nothing in this class pairs w1 with H0; the numbers only show which tables its
     * value fits.
     */
    public static final int styleIndexw1 = 41;

    public static final int styleIndexw3 = 0;

    public static final int styleIndexw6 = 8;

    public static final int styleIndexw7 = 16;

    public static final int styleIndexw8 = 70;

    public static final int styleIndexx = 1;

    public static final int styleIndexx0 = 17;

    public static final int styleIndexx3 = 1;

    public static final int styleIndexx5 = 0;

    public static final int styleIndexx6 = 9;

    public static final int styleIndexx7 = 17;

    /**
     * 71 is the largest value held by any constant in this class. Only six tables are long enough
     * for it as a subscript: attrIdTableAE with 127 entries, K1 with 124, N1 with 122, L1 with
     * 115, Y2 with 76 and F7 with 72. For F7, 71 is exactly the last subscript and reads
     * 2130969670. Every other table is shorter than 72, so indexing it with 71 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int styleIndexx8 = 71;

    public static final int styleIndexy = 2;

    public static final int styleIndexy0 = 18;

    public static final int styleIndexy3 = 2;

    public static final int styleIndexy6 = 10;

    public static final int styleIndexy7 = 18;

    public static final int styleIndexz0 = 19;

    public static final int styleIndexz3 = 3;

    public static final int styleIndexz6 = 11;

    public static final int styleIndexz7 = 19;

    /**
     * z8 holds 0 rather than continuing the suffix-8 run that ends at x8 with 71. The uppercase
     * suffix-8 names form their own short run: A8 at 1 and B8 at 2.
     */
    public static final int styleIndexz8 = 0;

    /**
     * Each attrIdTable array is public, static and final, but final fixes only the reference. Any
     * code can overwrite an element, and because one array object is shared by all readers, such a
     * write is seen by every reader. This table holds 29 ids in ascending order, so its subscripts
     * run from 0 to 28. Writing `int name[]` declares the same type as `int[] name`.
     */
    public static final int attrIdTableA[] = new int[] {
    2130968652,
    2130968659,
    2130968660,
    2130968899,
    2130968900,
    2130968901,
    2130968902,
    2130968903,
    2130968904,
    2130968943,
    2130968970,
    2130968971,
    2130969004,
    2130969129,
    2130969137,
    2130969144,
    2130969145,
    2130969149,
    2130969169,
    2130969193,
    2130969325,
    2130969454,
    2130969509,
    2130969529,
    2130969530,
    2130969663,
    2130969667,
    2130969806,
    2130969820
    };

    /**
     * A one-entry table: only subscript 0 is in range, and it returns 16842931. That same id is
     * also the first entry of attrIdTableP1, A2U and C4.
     */
    public static final int attrIdTableB[] = new int[] {
    16842931
    };

    public static final int attrIdTableC[] = new int[] {
    16843071
    };

    /**
     * An empty table: its length is 0, and a for-each loop over it runs zero times. Any subscript,
     * including 0, throws ArrayIndexOutOfBoundsException. attrIdTableZ is a second, distinct empty
     * array, so `==` between the two is false even though Arrays.equals on them returns true.
     */
    public static final int attrIdTableD[] = new int[] {
    };

    /**
     * Shares its first two entries, 2130968652 and 2130968659, with attrIdTableA. At subscript 2
     * the two tables diverge: this table holds 2130968812 where A holds 2130968660. A subscript
     * above 1 therefore reads a different id from each table.
     */
    public static final int attrIdTableE[] = new int[] {
    2130968652,
    2130968659,
    2130968812,
    2130969129,
    2130969667,
    2130969820
    };

    public static final int attrIdTableF[] = new int[] {
    2130969035,
    2130969175
    };

    public static final int attrIdTableG[] = new int[] {
    16842994,
    2130968725,
    2130968728,
    2130969314,
    2130969315,
    2130969450,
    2130969602,
    2130969610
    };

    /**
     * attrIdTableH and attrIdTableH6 list the same six ids in the same order, but each initializer
     * creates its own array. As a result H == H6 is false, a write into one leaves the other
     * unchanged, and Arrays.equals(H, H6) is true.
     */
    public static final int attrIdTableH[] = new int[] {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
    };

    public static final int attrIdTableI[] = new int[] {
    16842960,
    16843161
    };

    public static final int attrIdTableJ[] = new int[] {
    16843161,
    16843849,
    16843850,
    16843851
    };

    public static final int attrIdTableK[] = new int[] {
    16842964,
    16843919,
    16844096,
    2130969004,
    2130969036,
    2130969303,
    2130969304,
    2130969305,
    2130969653
    };

    public static final int attrIdTableU[] = new int[] {
    2130969644,
    2130969645,
    2130969649,
    2130969650
    };

    public static final int attrIdTableV[] = new int[] {
    2130969299,
    2130969300,
    2130969301
    };

    /**
     * Has the same shape as attrIdTableD: zero entries, so only its length and an empty iteration
     * can be used without an exception.
     */
    public static final int attrIdTableZ[] = new int[] {
    };

    public static final int attrIdTableAA[] = new int[] {
    16843033,
    2130969633,
    2130969803,
    2130969804
    };

    public static final int attrIdTableAB[] = new int[] {
    16843074,
    2130969797,
    2130969798,
    2130969799
    };

    public static final int attrIdTableAC[] = new int[] {
    16842804,
    16843117,
    16843118,
    16843119,
    16843120,
    16843666,
    16843667
    };

    public static final int attrIdTableAD[] = new int[] {
    16842804,
    2130968646,
    2130968647,
    2130968648,
    2130968649,
    2130968650,
    2130968983,
    2130968984,
    2130968985,
    2130968986,
    2130968988,
    2130968989,
    2130968990,
    2130968991,
    2130969008,
    2130969070,
    2130969106,
    2130969115,
    2130969221,
    2130969307,
    2130969716,
    2130969771
    };

    /**
     * The longest table here, with 127 entries, so its subscripts run from 0 to 126. Its two
     * smallest values, 16842839 and 16842926, come first, and every later entry is larger than the
     * one before it. That ordering is what Arrays.binarySearch needs to return correct positions.
     * Inserting an entry anywhere but the end moves every later entry up one subscript.
     */
    public static final int attrIdTableAE[] = new int[] {
    16842839,
    16842926,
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
    2130968590,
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
    2130968610,
    2130968615,
    2130968619,
    2130968620,
    2130968621,
    2130968622,
    2130968644,
    2130968698,
    2130968717,
    2130968718,
    2130968719,
    2130968720,
    2130968721,
    2130968730,
    2130968731,
    2130968758,
    2130968769,
    2130968825,
    2130968826,
    2130968827,
    2130968829,
    2130968830,
    2130968831,
    2130968832,
    2130968857,
    2130968859,
    2130968881,
    2130968914,
    2130968961,
    2130968966,
    2130968967,
    2130968973,
    2130968978,
    2130968995,
    2130968996,
    2130969000,
    2130969001,
    2130969003,
    2130969144,
    2130969163,
    2130969310,
    2130969311,
    2130969312,
    2130969313,
    2130969316,
    2130969317,
    2130969318,
    2130969319,
    2130969320,
    2130969321,
    2130969322,
    2130969323,
    2130969324,
    2130969484,
    2130969485,
    2130969486,
    2130969508,
    2130969510,
    2130969537,
    2130969539,
    2130969540,
    2130969541,
    2130969568,
    2130969573,
    2130969575,
    2130969576,
    2130969621,
    2130969622,
    2130969679,
    2130969739,
    2130969741,
    2130969742,
    2130969743,
    2130969745,
    2130969746,
    2130969747,
    2130969748,
    2130969759,
    2130969760,
    2130969823,
    2130969824,
    2130969826,
    2130969827,
    2130969895,
    2130969910,
    2130969911,
    2130969912,
    2130969913,
    2130969914,
    2130969915,
    2130969916,
    2130969917,
    2130969918,
    2130969919
    };

    public static final int attrIdTableAF[] = new int[] {
    2130968653,
    2130968663,
    2130968664,
    2130968665,
    2130968666,
    2130968667,
    2130968669,
    2130968670,
    2130968671,
    2130968672,
    2130968673,
    2130968674,
    2130968675,
    2130968676,
    2130968677,
    2130969146,
    2130969147,
    2130969381,
    2130969461,
    2130969463,
    2130969893,
    2130969894
    };

    public static final int attrIdTableC0[] = new int[] {
    16843065,
    2130969134,
    2130969170,
    2130969394,
    2130969594,
    2130969596,
    2130969835,
    2130969838,
    2130969843
    };

    public static final int attrIdTableD0[] = new int[] {
    2130968617,
    2130968661,
    2130969004,
    2130969054,
    2130969055,
    2130969056,
    2130969057,
    2130969058,
    2130969059,
    2130969060,
    2130969138,
    2130969389,
    2130969453,
    2130969477,
    2130969479,
    2130969480,
    2130969551
    };

    public static final int attrIdTableE0[] = new int[] {
    16843072,
    2130968889,
    2130969187
    };

    public static final int attrIdTableF0[] = new int[] {
    16843039,
    16843040,
    16843840,
    2130968661,
    2130968684,
    2130968685,
    2130968686,
    2130968687,
    2130968688,
    2130968690,
    2130968691,
    2130968692,
    2130968693,
    2130969123,
    2130969330,
    2130969331,
    2130969332,
    2130969477,
    2130969479,
    2130969480,
    2130969483,
    2130969580,
    2130969588,
    2130969593
    };

    public static final int attrIdTableD0U[] = new int[] {
    2130968627
    };

    public static final int attrIdTableE0U[] = new int[] {
    2130969536,
    2130969591
    };

    public static final int attrIdTableF0U[] = new int[] {
    16843071,
    16843072,
    2130968734,
    2130968735,
    2130968736,
    2130968738,
    2130968739,
    2130968740,
    2130968905,
    2130968906,
    2130968908,
    2130968909,
    2130968911
    };

    public static final int attrIdTableG0[] = new int[] {
    16843016,
    2130968755,
    2130968756,
    2130968757
    };

    /**
     * Holds 42 entries, with subscripts 0 to 41. The first seven are the smaller ids, from
     * 16842804 to 16843237, and the remaining 35 are larger ones. The pair 2130969580 and
     * 2130969588 sits at subscripts 37 and 38.
     */
    public static final int attrIdTableH0[] = new int[] {
    16842804,
    16842901,
    16842904,
    16842923,
    16843039,
    16843087,
    16843237,
    2130968761,
    2130968762,
    2130968766,
    2130968767,
    2130968770,
    2130968771,
    2130968772,
    2130968774,
    2130968775,
    2130968776,
    2130968777,
    2130968778,
    2130968779,
    2130968780,
    2130968785,
    2130968786,
    2130968787,
    2130968789,
    2130968805,
    2130968806,
    2130968807,
    2130968808,
    2130968809,
    2130968810,
    2130968811,
    2130969022,
    2130969135,
    2130969150,
    2130969155,
    2130969553,
    2130969580,
    2130969588,
    2130969598,
    2130969761,
    2130969776
    };

    public static final int attrIdTableX1[] = new int[] {
    2130968760,
    2130968781,
    2130968782,
    2130968783,
    2130969577,
    2130969611,
    2130969613
    };

    public static final int attrIdTableY1[] = new int[] {
    2130969171,
    2130969173,
    2130969174
    };

    public static final int attrIdTableZ1[] = new int[] {
    2130968801,
    2130968804
    };

    public static final int attrIdTableC1[] = new int[] {
    2130968802,
    2130969361,
    2130969578
    };

    public static final int attrIdTableG1[] = new int[] {
    2130968816,
    2130968817,
    2130968818,
    2130968912,
    2130969038,
    2130969039,
    2130969040,
    2130969041,
    2130969042,
    2130969043,
    2130969044,
    2130969045,
    2130969053,
    2130969117,
    2130969384,
    2130969562,
    2130969564,
    2130969654,
    2130969806,
    2130969808,
    2130969809,
    2130969816,
    2130969819,
    2130969822
    };

    public static final int attrIdTableH1[] = new int[] {
    2130969230,
    2130969231
    };

    public static final int attrIdTableI1[] = new int[] {
    16843173,
    16843551,
    16844359,
    2130968628,
    2130969217
    };

    public static final int attrIdTableJ1[] = new int[] {
    16843015,
    2130968722,
    2130968732,
    2130968733
    };

    /**
     * Holds 124 entries. Its first 13 entries, at subscripts 0 to 12, match those of attrIdTableN1
     * one for one. At subscript 13 this table holds 16843551 where N1 holds 16843189, so the same
     * subscript of 13 or more reads different ids from the two tables.
     */
    public static final int attrIdTableK1[] = new int[] {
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
    2130968632,
    2130968635,
    2130968679,
    2130968680,
    2130968681,
    2130968753,
    2130968894,
    2130968895,
    2130968982,
    2130969086,
    2130969087,
    2130969088,
    2130969089,
    2130969090,
    2130969091,
    2130969092,
    2130969093,
    2130969094,
    2130969095,
    2130969096,
    2130969097,
    2130969098,
    2130969100,
    2130969101,
    2130969102,
    2130969103,
    2130969104,
    2130969125,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969262,
    2130969263,
    2130969264,
    2130969265,
    2130969266,
    2130969267,
    2130969268,
    2130969269,
    2130969270,
    2130969271,
    2130969272,
    2130969273,
    2130969274,
    2130969275,
    2130969276,
    2130969277,
    2130969278,
    2130969279,
    2130969280,
    2130969282,
    2130969283,
    2130969284,
    2130969285,
    2130969286,
    2130969287,
    2130969288,
    2130969289,
    2130969290,
    2130969294,
    2130969302,
    2130969444,
    2130969445,
    2130969492,
    2130969500,
    2130969506,
    2130969531,
    2130969532,
    2130969533,
    2130969846,
    2130969848,
    2130969850,
    2130969900
    };

    /**
     * Holds 115 entries. It starts with the same id as K1 and N1, 16842948, but its second entry
     * is 16842965 rather than 16842960. K1, L1 and N1 therefore already disagree at subscript 1.
     */
    public static final int attrIdTableL1[] = new int[] {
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
    2130968679,
    2130968680,
    2130968681,
    2130968753,
    2130968793,
    2130968794,
    2130968795,
    2130968796,
    2130968797,
    2130968891,
    2130968894,
    2130968895,
    2130969086,
    2130969087,
    2130969088,
    2130969089,
    2130969090,
    2130969091,
    2130969092,
    2130969093,
    2130969094,
    2130969095,
    2130969096,
    2130969097,
    2130969098,
    2130969100,
    2130969101,
    2130969102,
    2130969103,
    2130969104,
    2130969125,
    2130969224,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969262,
    2130969263,
    2130969264,
    2130969265,
    2130969266,
    2130969267,
    2130969268,
    2130969269,
    2130969270,
    2130969271,
    2130969272,
    2130969273,
    2130969274,
    2130969275,
    2130969276,
    2130969277,
    2130969278,
    2130969279,
    2130969280,
    2130969282,
    2130969283,
    2130969284,
    2130969285,
    2130969286,
    2130969287,
    2130969288,
    2130969289,
    2130969290,
    2130969294,
    2130969295,
    2130969302
    };

    public static final int attrIdTableM1[] = new int[] {
    2130968897,
    2130969505
    };

    /**
     * Compared with K1, this table adds four ids (16843189, 16843190, 2130968890 and 2130968960)
     * and leaves out six (2130969253, 2130969276, 2130969531, 2130969532, 2130969846 and
     * 2130969900). That gives 124 + 4 − 6 = 122 entries. The additions and omissions shift many
     * later subscripts, so a subscript worked out against one table does not carry over to the
     * other.
     */
    public static final int attrIdTableN1[] = new int[] {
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
    2130968632,
    2130968635,
    2130968679,
    2130968680,
    2130968681,
    2130968753,
    2130968890,
    2130968894,
    2130968895,
    2130968960,
    2130968982,
    2130969086,
    2130969087,
    2130969088,
    2130969089,
    2130969090,
    2130969091,
    2130969092,
    2130969093,
    2130969094,
    2130969095,
    2130969096,
    2130969097,
    2130969098,
    2130969100,
    2130969101,
    2130969102,
    2130969103,
    2130969104,
    2130969125,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969252,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969262,
    2130969263,
    2130969264,
    2130969265,
    2130969266,
    2130969267,
    2130969268,
    2130969269,
    2130969270,
    2130969271,
    2130969272,
    2130969273,
    2130969274,
    2130969275,
    2130969277,
    2130969278,
    2130969279,
    2130969280,
    2130969282,
    2130969283,
    2130969284,
    2130969285,
    2130969286,
    2130969287,
    2130969288,
    2130969289,
    2130969290,
    2130969294,
    2130969302,
    2130969444,
    2130969445,
    2130969492,
    2130969500,
    2130969506,
    2130969533,
    2130969848,
    2130969850
    };

    public static final int attrIdTableO1[] = new int[] {
    2130969216,
    2130969652
    };

    public static final int attrIdTableP1[] = new int[] {
    16842931,
    2130969227,
    2130969228,
    2130969229,
    2130969281,
    2130969292,
    2130969293
    };

    public static final int attrIdTableQ1[] = new int[] {
    2130968642,
    2130968937,
    2130968938,
    2130968939,
    2130968940,
    2130968941,
    2130968942,
    2130968944,
    2130968945,
    2130968946,
    2130969391
    };

    public static final int attrIdTableR1[] = new int[] {
    2130968640,
    2130968641,
    2130968678,
    2130968824,
    2130968987,
    2130969122,
    2130969620,
    2130969782
    };

    public static final int attrIdTableS1[] = new int[] {
    2130969004
    };

    public static final int attrIdTableT1[] = new int[] {
    2130968815,
    2130969004,
    2130969046,
    2130969047,
    2130969135,
    2130969598,
    2130969603
    };

    public static final int attrIdTableA2[] = new int[] {
    2130968682,
    2130968683
    };

    public static final int attrIdTableD2[] = new int[] {
    16842766,
    2130968661,
    2130968662,
    2130968697,
    2130969004,
    2130969022,
    2130969061,
    2130969062,
    2130969135,
    2130969148,
    2130969383,
    2130969527,
    2130969553,
    2130969580,
    2130969588,
    2130969598,
    2130969887
    };

    /**
     * Holds only 2130968682, which is the first entry of attrIdTableA2. The two are separate
     * arrays, so subscript 1 is in range on A2 but throws on this table.
     */
    public static final int attrIdTableE2[] = new int[] {
    2130968682
    };

    public static final int attrIdTableG2[] = new int[] {
    2130969204,
    2130969308
    };

    /**
     * Seven consecutive ids, so subscript k holds 2130969107 + k. For example, subscript 6 holds
     * 2130969113, and subscript 7 is out of range.
     */
    public static final int attrIdTableH2[] = new int[] {
    2130969107,
    2130969108,
    2130969109,
    2130969110,
    2130969111,
    2130969112,
    2130969113
    };

    public static final int attrIdTableI2[] = new int[] {
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130969105,
    2130969114,
    2130969115,
    2130969116,
    2130969868
    };

    public static final int attrIdTableJ2[] = new int[] {
    16843017,
    16843264,
    2130969119
    };

    public static final int attrIdTableN2[] = new int[] {
    16842755,
    16842960,
    16842961
    };

    public static final int attrIdTableO2[] = new int[] {
    16842755,
    16842961
    };

    public static final int attrIdTableP2[] = new int[] {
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

    public static final int attrIdTableQ2[] = new int[] {
    16843173,
    16844052
    };

    public static final int attrIdTableR2[] = new int[] {
    2130968630,
    2130968694,
    2130968716,
    2130968913,
    2130968934,
    2130969164,
    2130969165,
    2130969166,
    2130969167,
    2130969475,
    2130969555,
    2130969556,
    2130969559,
    2130969902
    };

    public static final int attrIdTableS2[] = new int[] {
    2130969330,
    2130969331,
    2130969332,
    2130969477,
    2130969479,
    2130969480,
    2130969483
    };

    public static final int attrIdTableT2[] = new int[] {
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
    2130968936,
    2130969121,
    2130969444,
    2130969446,
    2130969846,
    2130969848,
    2130969850
    };

    /**
     * U2 and W2 both hold 21 entries and agree at subscripts 0 to 15. At subscript 16, U2 holds
     * 2130969904 and W2 holds 2130969903. From there on, W2's entries are U2's shifted up one
     * place: 2130969905, for example, is at subscript 17 here and subscript 18 in W2.
     */
    public static final int attrIdTableU2[] = new int[] {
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
    2130968936,
    2130969121,
    2130969444,
    2130969446,
    2130969848,
    2130969850,
    2130969904,
    2130969905,
    2130969906,
    2130969907,
    2130969908
    };

    public static final int attrIdTableV2[] = new int[] {
    2130968936,
    2130968982,
    2130969121,
    2130969213,
    2130969446,
    2130969492,
    2130969494,
    2130969495,
    2130969496,
    2130969497,
    2130969614,
    2130969848
    };

    public static final int attrIdTableW2[] = new int[] {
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
    2130968936,
    2130969121,
    2130969444,
    2130969446,
    2130969848,
    2130969850,
    2130969903,
    2130969904,
    2130969905,
    2130969906,
    2130969907
    };

    public static final int attrIdTableX2[] = new int[] {
    2130969121,
    2130969446,
    2130969447,
    2130969448,
    2130969464,
    2130969466,
    2130969467,
    2130969852,
    2130969853,
    2130969854,
    2130969897,
    2130969898,
    2130969899
    };

    /**
     * Holds 76 entries, with subscripts 0 to 75. Every styleIndex value declared in this class (0
     * to 71) is therefore in range for this table, which is one of the six tables long enough for
     * that.
     */
    public static final int attrIdTableY2[] = new int[] {
    16842948,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843701,
    16843702,
    2130968679,
    2130968680,
    2130968681,
    2130968753,
    2130968894,
    2130968895,
    2130969125,
    2130969235,
    2130969236,
    2130969237,
    2130969238,
    2130969239,
    2130969240,
    2130969241,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969246,
    2130969247,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969257,
    2130969258,
    2130969259,
    2130969260,
    2130969261,
    2130969262,
    2130969263,
    2130969264,
    2130969265,
    2130969266,
    2130969267,
    2130969268,
    2130969270,
    2130969271,
    2130969272,
    2130969273,
    2130969274,
    2130969275,
    2130969276,
    2130969277,
    2130969278,
    2130969279,
    2130969280,
    2130969282,
    2130969283,
    2130969284,
    2130969285,
    2130969286,
    2130969287,
    2130969288,
    2130969289,
    2130969290,
    2130969294,
    2130969302,
    2130969382,
    2130969386,
    2130969393,
    2130969397
    };

    public static final int attrIdTableZ2[] = new int[] {
    16842927,
    16842948,
    16843046,
    16843047,
    16843048,
    2130968971,
    2130968976,
    2130969387,
    2130969597
    };

    public static final int attrIdTableA2U[] = new int[] {
    16842931,
    16842996,
    16842997,
    16843137
    };

    public static final int attrIdTableB2[] = new int[] {
    2130969168,
    2130969172
    };

    public static final int attrIdTableC2[] = new int[] {
    16843436,
    16843437
    };

    public static final int attrIdTableD2U[] = new int[] {
    2130968654,
    2130968655,
    2130968656,
    2130968657
    };

    public static final int attrIdTableE2U[] = new int[] {
    2130969333,
    2130969334,
    2130969335,
    2130969336,
    2130969337,
    2130969338
    };

    public static final int attrIdTableF2[] = new int[] {
    16843296,
    16843916,
    2130969606,
    2130969607,
    2130969608,
    2130969609
    };

    public static final int attrIdTableM2[] = new int[] {
    16842964,
    16843191,
    16843192,
    16843193,
    16843194,
    16843237,
    2130968661,
    2130968662,
    2130968922,
    2130969004,
    2130969149,
    2130969151,
    2130969152,
    2130969153,
    2130969156,
    2130969157,
    2130969553,
    2130969580,
    2130969588,
    2130969655,
    2130969656,
    2130969821
    };

    public static final int attrIdTableH3[] = new int[] {
    16842766,
    2130968759,
    2130969577,
    2130969613
    };

    public static final int attrIdTableM3[] = new int[] {
    16843277,
    2130968947,
    2130968948,
    2130968949,
    2130968950,
    2130969460,
    2130969538,
    2130969923,
    2130969924,
    2130969925
    };

    public static final int attrIdTableV3[] = new int[] {
    16843191,
    16843192,
    16843193,
    16843194,
    2130969185,
    2130969197,
    2130969198,
    2130969205,
    2130969206,
    2130969210
    };

    public static final int attrIdTableG3[] = new int[] {
    16843237,
    2130968737,
    2130968761,
    2130968763,
    2130968764,
    2130968765,
    2130968766,
    2130969553,
    2130969580,
    2130969588,
    2130969646,
    2130969655,
    2130969656
    };

    public static final int attrIdTableH3U[] = new int[] {
    16843015,
    2130968722,
    2130968724,
    2130968726,
    2130968727,
    2130968732,
    2130968752,
    2130968768,
    2130969025,
    2130969032,
    2130969890
    };

    public static final int attrIdTableS3[] = new int[] {
    2130969647,
    2130969648
    };

    public static final int attrIdTableT3[] = new int[] {
    2130968972,
    2130968974,
    2130968975,
    2130968977,
    2130969222
    };

    public static final int attrIdTableU3[] = new int[] {
    2130968732,
    2130969890
    };

    /**
     * Holds the pair 2130969580 and 2130969588. The same two ids also appear next to each other,
     * in this order, in attrIdTableF0, H0, D2, M2, G3, C4, L5U, M5U, U5U and F7. attrIdTableZ4
     * holds only the first of the two, as its last entry.
     */
    public static final int attrIdTableX3[] = new int[] {
    2130969580,
    2130969588
    };

    public static final int attrIdTableA4[] = new int[] {
    2130969785,
    2130969786,
    2130969787,
    2130969839,
    2130969840,
    2130969841
    };

    public static final int attrIdTableB4[] = new int[] {
    16843958,
    16844159,
    2130969307
    };

    public static final int attrIdTableF4[] = new int[] {
    16842804,
    16844159,
    2130969307
    };

    public static final int attrIdTableJ4[] = new int[] {
    2130968803,
    2130969214
    };

    public static final int attrIdTableK4[] = new int[] {
    2130969326,
    2130969328,
    2130969453,
    2130969664,
    2130969807
    };

    public static final int attrIdTableQ4[] = new int[] {
    16842766,
    16842960,
    16843156,
    16843230,
    16843231,
    16843232
    };

    public static final int attrIdTableR4[] = new int[] {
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
    2130968591,
    2130968611,
    2130968613,
    2130968629,
    2130968898,
    2130969156,
    2130969157,
    2130969462,
    2130969595,
    2130969829
    };

    public static final int attrIdTableS4[] = new int[] {
    16842926,
    16843052,
    16843053,
    16843054,
    16843055,
    16843056,
    16843057,
    2130969526,
    2130969657
    };

    public static final int attrIdTableT4[] = new int[] {
    2130969398,
    2130969399,
    2130969400,
    2130969401,
    2130969402,
    2130969403
    };

    public static final int attrIdTableU4[] = new int[] {
    2130968632,
    2130968635,
    2130968982,
    2130969443,
    2130969445,
    2130969492,
    2130969531,
    2130969532,
    2130969533,
    2130969848
    };

    public static final int attrIdTableV4[] = new int[] {
    2130969465,
    2130969468
    };

    public static final int attrIdTableW4[] = new int[] {
    2130968638,
    2130968935,
    2130969224,
    2130969404,
    2130969444,
    2130969599
    };

    public static final int attrIdTableX4[] = new int[] {
    2130968951,
    2130969225
    };

    public static final int attrIdTableY4[] = new int[] {
    2130969713,
    2130969714,
    2130969715
    };

    public static final int attrIdTableZ4[] = new int[] {
    16843093,
    16843097,
    16843173,
    2130969329,
    2130969580
    };

    public static final int attrIdTableA4U[] = new int[] {
    2130968661,
    2130969004,
    2130969183,
    2130969184,
    2130969189,
    2130969190,
    2130969194,
    2130969195,
    2130969196,
    2130969208,
    2130969209,
    2130969210,
    2130969220,
    2130969388
    };

    public static final int attrIdTableB4U[] = new int[] {
    2130969128,
    2130969192,
    2130969390,
    2130969477,
    2130969483
    };

    public static final int attrIdTableC4[] = new int[] {
    16842931,
    16842964,
    16842973,
    16843039,
    2130968700,
    2130968974,
    2130968975,
    2130968993,
    2130969004,
    2130969128,
    2130969184,
    2130969186,
    2130969188,
    2130969189,
    2130969190,
    2130969191,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969207,
    2130969210,
    2130969211,
    2130969388,
    2130969580,
    2130969588,
    2130969658,
    2130969659,
    2130969660,
    2130969661,
    2130969830
    };

    public static final int attrIdTableK5[] = new int[] {
    2130968800,
    2130969712
    };

    public static final int attrIdTableL5[] = new int[] {
    2130968643,
    2130968979,
    2130968980,
    2130968981,
    2130969306,
    2130969378,
    2130969385,
    2130969449,
    2130969458,
    2130969470,
    2130969554,
    2130969628,
    2130969629,
    2130969630,
    2130969631,
    2130969632,
    2130969831,
    2130969832,
    2130969833
    };

    public static final int attrIdTableM5[] = new int[] {
    16843126,
    16843465,
    2130969474
    };

    public static final int attrIdTableN5[] = new int[] {
    2130969643
    };

    public static final int attrIdTableO5[] = new int[] {
    16842972,
    16843551,
    2130969269,
    2130969444,
    2130969900
    };

    public static final int attrIdTableP5[] = new int[] {
    2130969361
    };

    public static final int attrIdTableR5[] = new int[] {
    2130969395,
    2130969892
    };

    public static final int attrIdTableS5[] = new int[] {
    2130969476,
    2130969482
    };

    public static final int attrIdTableT5[] = new int[] {
    16842948,
    16842987,
    16842993,
    2130969063,
    2130969064,
    2130969065,
    2130969066,
    2130969067,
    2130969226,
    2130969552,
    2130969619,
    2130969634
    };

    public static final int attrIdTableU5[] = new int[] {
    2130969177
    };

    public static final int attrIdTableW5[] = new int[] {
    2130968689
    };

    public static final int attrIdTableY5[] = new int[] {
    16842804,
    16843087,
    16843088,
    2130968952,
    2130968954,
    2130969004,
    2130969118,
    2130969136,
    2130969453,
    2130969655,
    2130969656,
    2130969805
    };

    public static final int attrIdTableZ5[] = new int[] {
    16842804,
    16842970,
    16843039,
    16843087,
    16843088,
    16843296,
    16843364,
    2130968633,
    2130968634,
    2130968645,
    2130968805,
    2130968888,
    2130968953,
    2130969124,
    2130969128,
    2130969136,
    2130969158,
    2130969223,
    2130969534,
    2130969535,
    2130969565,
    2130969566,
    2130969567,
    2130969662,
    2130969671,
    2130969889,
    2130969901
    };

    /**
     * Ten ids that climb by one, except that 2130968922 is not listed here, so the step rule
     * breaks at subscript 5. Subscripts 0 to 4 hold 2130968917 + k, and subscript 5 holds
     * 2130968923. The skipped id, 2130968922, appears in attrIdTableM2.
     */
    public static final int attrIdTableA5[] = new int[] {
    2130968917,
    2130968918,
    2130968919,
    2130968920,
    2130968921,
    2130968923,
    2130968924,
    2130968925,
    2130968926,
    2130968927
    };

    /**
     * The first seven entries, 2130968905 to 2130968911, are consecutive. attrIdTableF0U lists
     * five of those seven, leaving out 2130968907 and 2130968910, so the same id sits at different
     * subscripts in the two tables. For example, 2130968908 is subscript 3 here and subscript 10
     * in F0U.
     */
    public static final int attrIdTableL5U[] = new int[] {
    2130968905,
    2130968906,
    2130968907,
    2130968908,
    2130968909,
    2130968910,
    2130968911,
    2130969580,
    2130969588,
    2130969655,
    2130969656
    };

    /**
     * The first five entries (16843039, 16843040, 16843840, 2130968661 and 2130968684) match
     * attrIdTableF0 at subscripts 0 to 4. At subscript 5 this table holds 2130968916 where F0
     * holds 2130968685.
     */
    public static final int attrIdTableM5U[] = new int[] {
    16843039,
    16843040,
    16843840,
    2130968661,
    2130968684,
    2130968916,
    2130969580,
    2130969588
    };

    public static final int attrIdTableS5U[] = new int[] {
    16842766,
    16842788,
    16843078,
    16843486,
    16843487,
    2130969126,
    2130969127,
    2130969218,
    2130969219,
    2130969396,
    2130969783,
    2130969784,
    2130969788,
    2130969789,
    2130969790,
    2130969794,
    2130969795,
    2130969796,
    2130969800,
    2130969801,
    2130969802,
    2130969835,
    2130969836,
    2130969837,
    2130969842
    };

    public static final int attrIdTableT5U[] = new int[] {
    2130969616,
    2130969617,
    2130969618
    };

    public static final int attrIdTableU5U[] = new int[] {
    16843039,
    2130968612,
    2130968636,
    2130968658,
    2130968661,
    2130968662,
    2130969004,
    2130969379,
    2130969580,
    2130969588
    };

    public static final int attrIdTableF6[] = new int[] {
    16842930,
    16843126,
    16843131,
    16843362,
    2130969509
    };

    public static final int attrIdTableG6[] = new int[] {
    16842960,
    2130968896
    };

    public static final int attrIdTableH6[] = new int[] {
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
    };

    /**
     * Holds 16843161 alone. That id is subscript 1 in attrIdTableI and subscript 0 in
     * attrIdTableJ, so a subscript that is right for one of these three tables is off by one for
     * another.
     */
    public static final int attrIdTableI6[] = new int[] {
    16843161
    };

    public static final int attrIdTableJ6[] = new int[] {
    2130968955
    };

    public static final int attrIdTableK6[] = new int[] {
    16843044,
    16843045,
    16843074,
    2130969601,
    2130969627,
    2130969675,
    2130969676,
    2130969680,
    2130969791,
    2130969792,
    2130969793,
    2130969834,
    2130969844,
    2130969845
    };

    public static final int attrIdTableL6[] = new int[] {
    2130969890
    };

    public static final int attrIdTableM6[] = new int[] {
    16842754,
    16842994,
    16843087
    };

    /**
     * Holds 27 entries. Subscript k holds 2130969683 + k for k from 0 to 21, so subscript 21 is
     * 2130969704. Subscript 22 is 2130969706, and subscript 24 is 2130969709, because 2130969705
     * and 2130969708 are not listed. Inserting either of those ids would move every later entry up
     * by one subscript.
     */
    public static final int attrIdTableN6[] = new int[] {
    2130969683,
    2130969684,
    2130969685,
    2130969686,
    2130969687,
    2130969688,
    2130969689,
    2130969690,
    2130969691,
    2130969692,
    2130969693,
    2130969694,
    2130969695,
    2130969696,
    2130969697,
    2130969698,
    2130969699,
    2130969700,
    2130969701,
    2130969702,
    2130969703,
    2130969704,
    2130969706,
    2130969707,
    2130969709,
    2130969710,
    2130969711
    };

    public static final int attrIdTableP6[] = new int[] {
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
    2130969106,
    2130969115,
    2130969716,
    2130969771
    };

    public static final int attrIdTableD7[] = new int[] {
    2130969766
    };

    /**
     * Holds 72 entries, with subscripts 0 to 71. Subscripts 0 to 6 hold the seven smaller ids,
     * from 16842766 to 16843098, and subscripts 7 to 71 hold the larger ones, from 2130968705
     * upward.
     */
    public static final int attrIdTableF7[] = new int[] {
    16842766,
    16842906,
    16843039,
    16843071,
    16843088,
    16843095,
    16843098,
    2130968705,
    2130968706,
    2130968707,
    2130968708,
    2130968709,
    2130968710,
    2130968711,
    2130968712,
    2130968713,
    2130968714,
    2130968715,
    2130968928,
    2130968929,
    2130968930,
    2130968931,
    2130968932,
    2130968933,
    2130969012,
    2130969013,
    2130969014,
    2130969015,
    2130969016,
    2130969017,
    2130969018,
    2130969019,
    2130969026,
    2130969027,
    2130969028,
    2130969029,
    2130969030,
    2130969031,
    2130969033,
    2130969034,
    2130969037,
    2130969130,
    2130969131,
    2130969132,
    2130969133,
    2130969139,
    2130969140,
    2130969142,
    2130969143,
    2130969487,
    2130969488,
    2130969489,
    2130969490,
    2130969491,
    2130969502,
    2130969503,
    2130969504,
    2130969523,
    2130969524,
    2130969525,
    2130969580,
    2130969588,
    2130969636,
    2130969637,
    2130969638,
    2130969639,
    2130969640,
    2130969641,
    2130969642,
    2130969668,
    2130969669,
    2130969670
    };

    public static final int attrIdTableY8[] = new int[] {
    16842804,
    2130969020,
    2130969021
    };

    /**
     * The ids 2130968899 to 2130968904 are at subscripts 5 to 10 in this table but at subscripts 3
     * to 8 in attrIdTableA. The same id reached through the two tables therefore needs subscripts
     * that differ by two.
     */
    public static final int attrIdTableC8[] = new int[] {
    16842927,
    16843072,
    2130968723,
    2130968813,
    2130968814,
    2130968899,
    2130968900,
    2130968901,
    2130968902,
    2130968903,
    2130968904,
    2130969325,
    2130969327,
    2130969380,
    2130969388,
    2130969451,
    2130969452,
    2130969509,
    2130969663,
    2130969665,
    2130969666,
    2130969806,
    2130969810,
    2130969811,
    2130969812,
    2130969813,
    2130969814,
    2130969815,
    2130969817,
    2130969818
    };

    public static final int attrIdTableD8[] = new int[] {
    16842804,
    16842904,
    16842965,
    16842998,
    16843071,
    16843072,
    16843087,
    2130968661
    };

    public static final int attrIdTableE8[] = new int[] {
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
    2130969846
    };

    public static final int attrIdTableF8[] = new int[] {
    16842960,
    2130968651,
    2130968892,
    2130968893,
    2130968998,
    2130969225,
    2130969441,
    2130969492,
    2130969635,
    2130969847,
    2130969849
    };

    public static final int attrIdTableG8[] = new int[] {
    2130968896,
    2130969547,
    2130969548,
    2130969549,
    2130969550
    };

    public static final int attrIdTableH8[] = new int[] {
    16842752,
    16842970,
    2130969478,
    2130969481,
    2130969781
    };

    public static final int attrIdTableI8[] = new int[] {
    16842964,
    2130968661,
    2130968662
    };

    public static final int attrIdTableJ8[] = new int[] {
    16842948
    };

    /**
     * The last table here, with three ids and subscripts 0 to 2. Its first entry, 16842960, is
     * also the first entry of attrIdTableI, G6 and F8.
     */
    public static final int attrIdTableK8[] = new int[] {
    16842960,
    16842994,
    16842995
    };
}
