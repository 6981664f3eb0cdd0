/*
 * Routes the permission library's results for request code 10000 to MainActivity: a grant calls
 * requestLocationSuccess, a denial calls requestLocationFailed, and a rationale calls
 * ShowRequestPermissionRationale, while any other code does nothing.
 */
package draberia.jpyinglian.com.littlerocket_cus.activity;

import com.zhy.m.permission.PermissionProxy;

public class MainActivity$$PermissionProxy implements PermissionProxy<MainActivity> {
  @Override
  public void grant(MainActivity source, int requestCode) {
    switch(requestCode){
      case 10000:
      source.requestLocationSuccess();
      break;
    }
  }

  @Override
  public void denied(MainActivity source, int requestCode) {
    switch(requestCode){
      case 10000:
      source.requestLocationFailed();
      break;
    }
  }

  @Override
  public void rationale(MainActivity source, int requestCode) {
    switch(requestCode){
      case 10000:
      source.ShowRequestPermissionRationale();
      break;
    }
  }

  @Override
  public boolean needShowRationale(int requestCode) {
    // Only code 10000 reports that a rationale may be shown; every other code falls through to
    // false.
    switch(requestCode){
      case 10000:
      return true;
    }
    return false;
  }
}
