/*
 * Wraps one shared body-analysis client that sends an image file to the gesture endpoint and
 * returns the JSON reply. The client is built once from three values passed through desDecrypt,
 * and the singleton constructor sets its timeouts before any scan.
 */
package app.dalvavik.signs.engine.palmscan;

import app.dalvavik.signs.util.CryptoUtils;
import app.dalvavik.signs.util.Logger;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import com.baidu.aip.bodyanalysis.AipBodyAnalysis;

/**
 * 手相识别引擎
 */
public class PalmScanEngine {

    private AipBodyAnalysis client = new AipBodyAnalysis(desDecrypt("ADlU0LZC/t9mVGCku0XgGA=="),
            desDecrypt("S2ROzBcvep9Z3Uw9gNTUAF9gJoB8aGruZlRgpLtF4Bg"),
            desDecrypt("mJ+IR5aNix04JFPOTuzl1+VajvVoDnF5QwuMIIOJ3atmVGCku0XgGA=="));

    private PalmScanEngine() {
        // Connection attempts give up after 3 seconds and socket reads after 20 seconds.
        client.setConnectionTimeoutInMillis(3000);
        client.setSocketTimeoutInMillis(20000);
    }

    public JSONObject scan(File file) {
        // 传入可选参数调用接口
        HashMap<String, String> options = new HashMap<>();
        // No optional parameters are put in the map, so it is sent empty.
        JSONObject res = client.gesture(file.getAbsolutePath(), options);

        // The reply is logged in full and returned as raw JSON without further checks.
        Logger.logInfoTagged("PalmScan", "手掌识别结果json：" + res);

        return res;
    }

    private static final class Holder {
        private static final PalmScanEngine INSTANCE = new PalmScanEngine();
    }

    public static PalmScanEngine getInstance() {
        return PalmScanEngine.Holder.INSTANCE;
    }

    public static String desDecrypt(String content) {
        return CryptoUtils.desDecrypt(content);
    }

}
