// Stand-in for an ad network's ad screen (no registry serves it): a plain activity that the ad
// SDK draws its ad in.
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
