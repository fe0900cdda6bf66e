package common.app.core.ui.sign;

/**
 * The sign-in state shared by the screens of the app (0 = nothing pending).
 */
public class SignStateManager {

    private static final SignStateManager INSTANCE = new SignStateManager();

    private volatile int state;

    public static SignStateManager getInstance() {
        return INSTANCE;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
