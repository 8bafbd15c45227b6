/*
 * Signed 32-bit fixed-point arithmetic with 12 fraction bits, so ONE is 4096 and 1.25 is stored as
 * 5120. The static initializer must set up the format before parseFixed and format convert to and
 * from decimal strings with four fraction digits. Signed inputs are mostly handled by working on
 * the magnitude and restoring the sign afterwards.
 */
package unnamed;

public abstract class FixedPoint {

    // constant tables, rescaled to the fixed-point format in the static initializer
    private static final int[] A = {16342350, 356589659};

    private static final int[] B = {-20110432, 79737141, 227756102, 1686557206};

    private static final int[] C = {1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895};

    private static final int[] D = {357913941, -5965232, 142029, -3550, 88};

    // number of bits used in fractional part
    private static int fracBits = 0;

    // mask to extract fractional part
    private static int fracMask = 0;

    // number of decimal digits that can be represented
    private static int decimalDigits;

    // scaling factor for fractional part when formatting String
    private static int decimalScale;

    // 1.0
    public static int ONE = 0;

    // pi
    private static int constant;

    private static int[] rangedA = new int[A.length];
    private static int[] rangedB = new int[B.length];
    private static int[] rangedC = new int[C.length];
    private static int[] rangedD = new int[D.length];

    static {
        fracBits = 12;
        ONE = 1 << fracBits;

        constant = 12867;

        for (int i = 0; i < A.length; i++) {
            rangedA[i] = A[i] >> 19;
        }

        for (int i = 0; i < B.length; i++) {
            rangedB[i] = B[i] >> 18;
        }

        for (int i = 0; i < C.length; i++) {
            rangedC[i] = C[i] >> 19;
        }

        for (int i = 0; i < D.length; i++) {
            rangedD[i] = D[i] >> 19;
        }

        fracMask = ONE - 1;

        decimalScale = 1;
        decimalDigits = 0;

        // ONE divided by ten runs 4096, 409, 40, 4, 0, so decimalScale ends at 10000 and
        // decimalDigits at 4.
        for (int i = ONE; i != 0; i = i / 10) {
            decimalScale = decimalScale * 10;
            decimalDigits++;
        }
    }

    public static int toFixed(int i) {
        if (i < 0) {
            return -((-i << fracBits));
        } else {
            return i << fracBits;
        }
    }

    /**
     * Fraction digits past the fourth are cut off, not rounded. For "-1.25" the fraction 25 is
     * padded to 2500, giving 4096 + 2500*4096/10000 = 5120, which is then negated to -5120. An
     * empty string makes charAt throw.
     */
    public static int parseFixed(String s) {
        int intPart, fracPart, offset;
        int result;
        boolean sign;

        String fracString;

        sign = false;
        intPart = fracPart = 0;
        fracString = null;

        if (s.charAt(0) == '-') {
            sign = true;
            s = s.substring(1);
        }

        offset = s.indexOf('.');

        if (offset < 0) {
            intPart = Integer.parseInt(s);
        } else if (offset == 0) {
            fracString = s.substring(1);
        } else {
            if (offset == s.length() - 1) {
                intPart = Integer.parseInt(s.substring(0, offset));
            } else {
                intPart = Integer.parseInt(s.substring(0, offset));
                fracString = s.substring(offset + 1);
            }
        }


        if (fracString != null) {
            if (fracString.length() > decimalDigits) {
                fracString = fracString.substring(0, decimalDigits);
            }

            offset = fracString.length();
            fracPart = 0;

            if (offset > 0) {
                fracPart = Integer.parseInt(fracString);
                offset = decimalDigits - offset;

                // Pads to ten-thousandths, so "5" becomes 5000.
                while (offset > 0) {
                    fracPart *= 10;
                    offset--;
                }
            }
        }

        result = ((intPart) << fracBits) + ((fracPart << fracBits) / decimalScale);

        return sign ? -result : result;
    }

    public static int toInt(int i) {
        if (i < 0) {
            // Shifting the magnitude rounds toward zero: -1.5 (-6144) gives -1, where shifting
            // -6144 directly would give -2.
            return -((-i >> fracBits));
        } else {
            return i >> fracBits;
        }
    }

    public static String format(int i) {
        int intPart;
        int fracPart;
        boolean sign = false;

        if (i < 0) {
            sign = true;
            i = -i;
        }

        intPart = i >> fracBits;
        fracPart = i & fracMask;

        // Scales the 12-bit fraction to ten-thousandths: 1024 * 10000 >> 12 = 2500, so 5120 prints
        // as "1.2500"; shorter results are zero-padded below.
        String fracString = String.valueOf((fracPart * decimalScale) >> fracBits);

        int numDigits = decimalDigits - fracString.length();

        while (numDigits > 0) {
            fracString = "0" + fracString;
            numDigits--;
        }

        // The sign is written apart from the integer part, so -0.5 prints as "-0.5000".
        return (sign ? "-" : "") + String.valueOf(intPart) + "." + fracString;
    }

    public static int ceil(int i) {
        boolean sign = false;

        if (i < 0) {
            sign = true;
            i = -i;
        }

        if ((i & fracMask) == 0) {
            if (sign) {
                return -i;
            } else {
                return i;
            }
        }

        // Dropping the fraction of a negative magnitude moves the value up: -1.5 becomes -1.0,
        // while 1.25 becomes 1.0 + ONE = 2.0.
        if (sign) {
            return -(i & ~fracMask);
        } else {
            return (i & ~fracMask) + ONE;
        }
    }

    public static int truncate(int i) {
        if (i < 0) {
            return -((-i & ~fracMask));
        } else {
            return i & ~fracMask;
        }
    }

    /**
     * The sign is ignored: -1.25 (-5120) gives 1024 * 10000 >> 12 = 2500.
     */
    public static int fraction(int i) {
        if (i < 0) {
            i = -i;
        }

        i = i & fracMask;
        return (decimalScale * i) >> fracBits;
    }

    public static int multiply(int a, int b) {
        // The 64-bit product is shifted back by 12: 5120 * 8192 >> 12 = 10240, so 1.25 * 2.0 =
        // 2.5.
        return (int) (((long) a * (long) b) >> fracBits);
    }

    public static int divide(int num, int denom) {
        boolean numSign, denomSign;

        // A zero numerator wins over a zero denominator; otherwise division by zero saturates to
        // plus or minus Integer.MAX_VALUE.
        if (num == 0) {
            return 0;
        }

        if (denom == 0) {
            if (num < 0) {
                return -Integer.MAX_VALUE;
            } else {
                return Integer.MAX_VALUE;
            }

        }

        numSign = denomSign = false;

        if (num < 0) {
            numSign = true;
            num = -num;
        }

        if (denom < 0) {
            denomSign = true;
            denom = -denom;
        }

        int numNorm = 0;
        int denomNorm = 0;
        int tmp;

        // numNorm moves num's top set bit up to bit 30 to keep the dividend wide; denomNorm counts
        // denom's trailing zero bits, which can be dropped without changing its value.
        for (tmp = num; ((tmp & (1 << (30 - numNorm))) == 0); numNorm++)
            ;
        for (tmp = denom; ((tmp & (1 << denomNorm)) == 0); denomNorm++)
            ;

        // One shift undoes both normalisations and adds the 12 fraction bits. For 1.25 / 2.0,
        // numNorm is 18 and denomNorm is 13 with divisor 1, so 1342177280 is shifted right by 31 -
        // 12 = 19 to 2560, which is 0.625.
        int shift = fracBits - (numNorm + denomNorm);
        int result = (num << numNorm) / (denom >> denomNorm);

        if (shift > 0) {
            result <<= shift;
        } else {
            result >>= -shift;
        }

        if (numSign ^ denomSign) {
            result = -result;
        }

        return result;
    }

}
