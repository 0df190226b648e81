/*
 * Fixed constants for a flag's access mode, each wrapping an int code. fromInt maps a stored code
 * back to its shared instance, so modes compare by identity, and it returns null for an unknown
 * code.
 */
package me.valvidor.cuboidconnect.flags;

public class TypeFlagAccess {

	public static final int I_GLOBAL          = 0;
	public static final int I_USERS_AND_GROUPS     = 1;

	public static final TypeFlagAccess GLOBAL          = new TypeFlagAccess(I_GLOBAL         );
	public static final TypeFlagAccess USERS_AND_GROUPS     = new TypeFlagAccess(I_USERS_AND_GROUPS    );

	private int num;

	private TypeFlagAccess(final int num) {
		this.num = num;
	}

	public int toInt() {
		return num;
	}

	public static TypeFlagAccess fromInt(final int num)  {
		switch(num){
		case I_GLOBAL         : return GLOBAL;
		case I_USERS_AND_GROUPS: return USERS_AND_GROUPS;
		default               : return null;
		}
	}
}
