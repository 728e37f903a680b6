/*
 * Translates a key code into seven direction and soft-key flags, which subclasses read as
 * protected fields. setKeyState picks a fixed pattern for each code and writes it through
 * applyStates or setStates. Each call therefore replaces all seven flags rather than adding to the
 * ones already set.
 */
package unnamed;

public class KeyMapper {

    protected boolean up = false;
    protected boolean down = false;
    protected boolean left = false;
    protected boolean right = false;
    protected boolean fire = false;
    protected boolean softKey1 = false;
    protected boolean softKey2 = false;

    /**
     * Only codes 3 and 7 depend on pressed; every other code writes the same pattern on press and
     * on release. Codes not listed reach default and leave all seven flags false.
     */
    public final void setKeyState(int keyCode, boolean pressed) {
        switch (keyCode) {
            case 1:
            case 256:
            case 512:
            case 1024:
                // Patterns are listed in field order: up, down, left, right, fire, softKey1,
                // softKey2. For example, {0,1,0,0,0,0,1} for code 4 sets only down and softKey2.
                applyStates(new int[]{1, 0, 0, 0, 0, 0, 0});
                break;
            case 2:
                applyStates(new int[]{1, 1, 0, 0, 1, 1, 1});
                break;
            case 3:
                if (pressed) {
                    applyStates(new int[]{0, 1, 1, 1, 0, 0, 0});
                } else {
                    applyStates(new int[]{0, 1, 0, 0, 0, 0, 0});
                }
                break;
            case 4:
                applyStates(new int[]{0, 1, 0, 0, 0, 0, 1});
                break;
            case 5:
                // This yields down, softKey1 and softKey2 true, the same flags as the array
                // {0,1,0,0,0,1,1}.
                setStates(false, true, false, false, false, true, true);
                break;
            case 7:
                if (pressed) {
                    applyStates(new int[]{0, 1, 1, 0, 0, 1, 1});
                } else {
                    applyStates(new int[]{0, 0, 0, 1, 0, 1, 0});
                }
                break;
            case 8:
                applyStates(new int[]{0, 0, 0, 0, 0, 0, 0});
                break;
            case 16:
                applyStates(new int[]{0, 1, 0, 0, 0, 1, 1});
                break;
            case 64:
                applyStates(new int[]{0, 0, 0, 0, 0, 0, 0});
                break;
            case 65536:
                applyStates(new int[]{0, 0, 0, 0, 0, 0, 0});
                break;
            case 262144:
            case 524288:
                applyStates(new int[]{0, 0, 0, 0, 0, 0, 0});
                break;
            case Tracker.POINTER:
                applyStates(new int[]{0, 1, 0, 0, 1, 1, 1});
                break;
            case 2097152:
            case 33554432:
                applyStates(new int[]{1, 1, 0, 0, 0, 0, 0});
                break;
            default:
                setStates(false, false, false, false, false, false, false);
                break;
        }
    }

    /**
     * states must hold at least seven entries. Any value above zero sets its flag, so 0 or a
     * negative value clears it.
     */
    private void applyStates(int[] states) {
        up = states[0] > 0;
        down = states[1] > 0;
        left = states[2] > 0;
        right = states[3] > 0;
        fire = states[4] > 0;
        softKey1 = states[5] > 0;
        softKey2 = states[6] > 0;
    }

    public final void setStates(boolean up, boolean down, boolean left, boolean right, boolean fire, boolean softKey1, boolean softKey2) {
        this.up = false;
        this.down = down;
        this.left = false;
        this.right = false;
        this.fire = false;
        this.softKey1 = softKey1;
        this.softKey2 = softKey2;
    }
}
