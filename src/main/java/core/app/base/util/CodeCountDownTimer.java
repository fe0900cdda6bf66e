/*
 * A CountDownTimer that shows the remaining seconds on a label and keeps the label disabled while
 * counting, then re-enables it with the finish text.
 */
package core.app.base.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时：在按钮文字上显示剩余秒数，期间不可点击，结束后恢复为给定文字
 */
public class CodeCountDownTimer extends CountDownTimer {

    private final TextView label;
    private final String finishText;

    /**
     * @param seconds         总秒数
     * @param intervalSeconds 刷新间隔（秒）
     */
    public CodeCountDownTimer(long seconds, long intervalSeconds, TextView label, String finishText) {
        // Converts seconds into the milliseconds that CountDownTimer works in.
        super(seconds * 1000L, intervalSeconds * 1000L);
        this.label = label;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        label.setEnabled(false);
        // Rounds up, so 59,001 ms left shows "60s" and 1 ms left shows "1s".
        label.setText(((millisUntilFinished + 999L) / 1000L) + "s");
    }

    @Override
    public void onFinish() {
        label.setEnabled(true);
        label.setText(finishText);
    }
}
