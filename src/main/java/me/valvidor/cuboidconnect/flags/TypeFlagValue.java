/*
 * Fixed constants for the kind of value a flag holds, each wrapping an int code that ExtFlag
 * switches on. fromInt maps a code back to its shared instance, which keeps ExtFlag's == checks
 * valid. It returns null for an unknown code, including 2, which no constant uses.
 */
package me.valvidor.cuboidconnect.flags;

public class TypeFlagValue {

	public static final int I_INTEGER          = 0;
	public static final int I_DOUBLE           = 1;
	public static final int I_TEXT             = 3;
	public static final int I_BOOLEAN          = 4;

	public static final TypeFlagValue INTEGER         = new TypeFlagValue(I_INTEGER);
	public static final TypeFlagValue DOUBLE          = new TypeFlagValue(I_DOUBLE);
	public static final TypeFlagValue TEXT            = new TypeFlagValue(I_TEXT);
	public static final TypeFlagValue BOOLEAN         = new TypeFlagValue(I_BOOLEAN);

	private int num;

	private TypeFlagValue(final int num) {
		this.num = num;
	}

	public int toInt()   {
		return num;
	}

	public static TypeFlagValue fromInt(final int num)  {
		switch(num){
		case I_INTEGER        : return INTEGER;
		case I_DOUBLE         : return DOUBLE;
		case I_TEXT           : return TEXT;
		case I_BOOLEAN        : return BOOLEAN;
		default               : return null;
		}
	}
}
