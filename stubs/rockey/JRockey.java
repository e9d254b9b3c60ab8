// Stand-in for the ROCKEY USB licence dongle's Java wrapper (a device, not rebuilt here).
// No dongle is attached: every call answers an error code, so each licence spot check fails
// as it would on a server without the key.
package rockey;

public class JRockey {

	public final short RY_FIND = 1;
	public final short RY_OPEN = 2;
	public final short RY_CLOSE = 3;
	public final short RY_READ = 4;
	public final short RY_WRITE = 5;
	public final short RY_CHECK_MODULE = 6;
	public final short RY_CALCULATE3 = 7;
	public final short RY_DECREASE = 8;
	public final short ERR_SUCCESS = 0;

	/** The error code for "no key found". */
	private static final short ERR_NO_KEY = 1;

	public short Rockey(short function, short[] handle, int[] lp1, int[] lp2, short[] p1, short[] p2, short[] p3,
			short[] p4, byte[] buffer) {
		return ERR_NO_KEY;
	}
}
