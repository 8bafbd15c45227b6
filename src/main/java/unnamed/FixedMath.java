/*
 * Provides signed long fixed-point arithmetic with 24 fraction bits, so 1.0 is 1<<24 = 16777216.
 * multiply and divide work on magnitudes. They shift both operands right, giving up low fraction
 * bits, until intermediate products fit, and then restore the scale and the sign.
 */
package unnamed;

/**
 * 
 * Fixed-point arithmetic with 24 fraction bits
 *
 */ 
public abstract class FixedMath {
	
	private static int fractionBits = 24;
	private static long one = 1L << fractionBits;
	private static long fractionMask = one-1;
	private static long maxValue = 52707178L;
	
	private static long[] constants = {
	    one,            /* e^0     =  1.0000000 */
	    45605201L,      /* e^1     =  2.7182818 */
	    123967790L,     /* e^2     =  7.3890561 */
	    336979391L,     /* e^3     = 20.0855369 */
	    916004956L      /* e^4     = 54.5981500 */
	};

	public FixedMath() {
	}
	
	/**
	 * Rounds half away from zero by adding 0.5 to the magnitude. For example, 2.5 gives 3 and -2.5
	 * gives -3.
	 */
	public static long toInt(long fixedNum)
	{
		if(fixedNum < 0L)
			return - (addRounding(-fixedNum, 0) >> fractionBits);
		return addRounding(fixedNum, 0) >> fractionBits;
	}
	
	public static long fromInt(long num)
	{	
		return num << fractionBits;
	}
	
	private static long max(long a, long b)
	{
		if(a < b)
			return b;
		return a;
	}
	
	private static long addRounding(long num, int places)
	{
		// always rounds by one half
		long td = 10L;
		
		if(num < 0L)
			return num - (unnamed.FixedMath.divide(unnamed.FixedMath.fromInt(td/2), unnamed.FixedMath.fromInt(td)));
		else
			return num + (unnamed.FixedMath.divide(unnamed.FixedMath.fromInt(td/2), unnamed.FixedMath.fromInt(td)));
	}	
	
	public static long multiply(long x, long y)
	{	
		int hiBit, sign, fb;
		long mask;
		long lowX, lowY, llMul, lhMul, hlMul, hhMul, result;
		
		hiBit = 0;
		sign = hiBit;
		fb = fractionBits;
		mask = fractionMask;
		
		// A whole operand is multiplied as a plain integer. For example, 3.0 times 1.5 becomes 3 *
		// 25165824, which is 4.5.
		if((x&mask) == 0)
			return (x>>fb)*y;
		
		if((y&mask) == 0)
			return x*(y>>fb);
		
		if( (x<0 && y>0) || (y<0 && x>0) )
		      sign = 1;
		
		if( x < 0L )
			x = -x;
		if( y < 0L )
			y = -y;
		
		// Each pass halves both operands and drops one fraction bit until the larger one is below
		// 2^(63-fb), so the partial products below fit in a long.
		while(unnamed.FixedMath.max(x,y) >= ( 1L << (63 - fb))){
				x >>= 1L;
				y >>= 1L;
				fb--;
				mask >>= 1L;
		}
		
		lowX = x & mask;
		lowY = y & mask;

		// partial products, each brought back to fb fraction bits
		llMul = (lowX * lowY) >> fb;
		lhMul = (lowX * (y & ~mask)) >> fb;
		hlMul = ((x & ~mask) * lowY) >> fb;
		hhMul = ((x >> fb) * (y >> fb)) << fb;

		// Shifting by the number of dropped bits returns the result to 24 fraction bits; a
		// negative sum means the magnitude overflowed.
		result = (hhMul + llMul + hlMul + lhMul) << (unnamed.FixedMath.fractionBits - fb);
		
		if( result < 0L ){
		      throw new ArithmeticException("Overflow");
		}  
		
		if(sign != 0)
			  return -result;
		else
			  return result;
		
	}
	
	public static long divide(long x, long y)
	{		
		int hiBit, sign, fb;
		long mask, result;
		
		hiBit = 0;
		sign = hiBit;
		fb = fractionBits;
		mask = fractionMask;
		
        // Dividing by exactly 1.0 returns x unchanged. A whole divisor divides by its integer
        // value directly, which keeps x's scale.
        if(y == unnamed.FixedMath.one){
            return x;
        }
        if( (y & mask) == 0 )
            return x/(y>>fb);
		
        if( (x<0 && y>0) || (y<0 && x>0) )
            sign = 1;
		
        if( x < 0L )
            x = -x;
        if( y < 0L )
            y = -y;
		
        while (unnamed.FixedMath.max(x,y) >= (1L << (63 - fb))) {
            x >>= 1L;
            y >>= 1L;
            fb--;
        }
        // x is pre-shifted by fb so that the quotient keeps fb fraction bits, and then it is
        // shifted back up to 24.
        result = (x<<fb)/y << (unnamed.FixedMath.fractionBits-fb);
		
        if( sign != 0 ){
            return -result;
        }else{
			return result;
        }
	}

}
