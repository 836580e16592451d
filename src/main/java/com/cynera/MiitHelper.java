/*
 * Obtains the OAID, VAID and AAID device identifiers through the MSA identifier SDK and caches
 * them on one shared instance. getInfo starts SDK initialisation with this object as the listener
 * and logs the returned status code. The SDK then hands an IdSupplier to OnSupport, which fills
 * the fields, so the getters return null until that callback has run with a supported supplier.
 */
package com.cynera;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    /**
     * Written only in OnSupport, so all three stay null until a supplier reporting support
     * arrives.
     */
    private String OAID;
    private String VAID;
    private String AAID;

    public String getOAID(){
        return OAID;
    }

    public String getVAID(){
        return VAID;
    }

    public String getAAID(){
        return AAID;
    }

    /**
     * The JVM creates the instance when this holder is first initialised, which happens on the
     * first getInstance call.
     */
    private static class MiitHelperHolder {
        private static MiitHelper instance = new MiitHelper();
    }

    private MiitHelper() {

    }

    public static MiitHelper getInstance() {
        return MiitHelperHolder.instance;
    }

    /**
     * Each known result code maps to one log line, and any other code logs nothing. The IDs are
     * not ready when this returns; they arrive later through OnSupport.
     */
    public void getInfo(Context activity) {

        int errCode = CallFromReflect(activity);//通过反射调用
        //处理返回码
        if (errCode == 1008612) {
            Log.e("msa", "初始化失败,不支持的设备");
        } else if (errCode == 1008613) {
            Log.e("msa", "初始化失败,加载配置文件出错");
        } else if (errCode == 1008611) {
            Log.e("msa", "初始化失败,不支持的设备厂商");
        } else if (errCode == 1008614) {
            Log.e("msa", "初始化成功，等待信息获取");
        } else if (errCode == 1008615) {
            Log.e("msa", "初始化失败,初始化过程出错");
        }
    }

    private int CallFromReflect(Context activity){
        Log.e("msa","初始化开始");
        return MdidSdkHelper.InitSdk(activity, true, this);
    }

    private int DirectCall(Context activity){
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(activity,this);
    }

    //初始化成功后，在该回调中处理id
    @Override
    public void OnSupport(boolean b, IdSupplier _supplier) {
        if (_supplier == null) {
            Log.e("msa","获取信息失败");
            return;
        }
        if (_supplier.isSupported()) {
            OAID = _supplier.getOAID();
            VAID = _supplier.getVAID();
            AAID = _supplier.getAAID();
            Log.e("msa","获取信息成功，可以开始获取需要的ID");
        }
        // Runs for every non-null supplier, supported or not, after any IDs have been copied.
        _supplier.shutDown();
    }
}
