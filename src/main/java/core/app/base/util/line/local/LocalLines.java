/*
 * Reads the bundled lines.txt asset into a list of addresses, one per line that is non-empty and
 * does not start with "#".
 */
package core.app.base.util.line.local;

import android.content.Context;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import base.common.core.io.StreamUtil;

/**
 * 本地内置线路：assets/lines.txt，每行一个线路地址（不带端口），空行与 # 开头的行忽略
 */
public class LocalLines {

    private static final String ASSET_NAME = "lines.txt";

    /** 返回可修改的列表；没有该文件时为空列表 */
    public static List<String> load(Context context) {
        List<String> lines = new ArrayList<>();
        try {
            String text = StreamUtil.readText(context.getAssets().open(ASSET_NAME));
            // \R matches \n, \r\n or \r, so any line endings split the same way. Trimming comes
            // before the "#" check, so an indented comment line is skipped too.
            for (String line : text.split("\\R")) {
                line = line.trim();
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        } catch (FileNotFoundException e) {
            // 未内置本地线路
        } catch (Exception e) {
            // Any other read failure is printed, and the list is returned as it stands.
            e.printStackTrace();
        }
        return lines;
    }
}
