/*
 * Routes MPermissions results for request code 10000 to HomePage_ChangeAddr_Activity: a grant
 * calls requestLocationSuccess, a denial calls requestLocationFailed, and a rationale calls
 * ShowRequestPermissionRationale. Any other code is ignored. needShowRationale is true only for
 * 10000, so this code must match the 10000 used by the activity's annotations and permission
 * requests.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import com.zhy.m.permission.PermissionProxy;

public class HomePage_ChangeAddr_Activity$$PermissionProxy implements PermissionProxy<HomePage_ChangeAddr_Activity>{
    @Override
    public void grant(HomePage_ChangeAddr_Activity source, int requestCode) {
        switch(requestCode){
             case 10000:
                source.requestLocationSuccess();
                break;
             default:
                break;
        }
    }

    @Override
    public void denied(HomePage_ChangeAddr_Activity source, int requestCode) {
        switch(requestCode){
             case 10000:
                source.requestLocationFailed();
                break;
             default:
                break;
        }
    }

    @Override
    public void rationale(HomePage_ChangeAddr_Activity source, int requestCode) {
        switch(requestCode){
             case 10000:
                source.ShowRequestPermissionRationale();
                break;
             default:
                break;
        }
    }

    @Override
    public boolean needShowRationale(int requestCode) {
        switch(requestCode){
             case 10000:
                // Only 10000 asks for a rationale; every other code falls through to false.
                return true;
             default:
                break;
        }
        return false;
    }
}
