package common.app.core.ui.sign;

/**
 * The sign-in state of the app's sign screen, which is not part of this code: nothing here reads the
 * state, so setting it keeps nothing.
 */
public class SignStateManager {

    private static final SignStateManager INSTANCE = new SignStateManager();

    public static SignStateManager getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
    }
}
