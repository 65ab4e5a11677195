// Stand-in for the AnyThink ad SDK (no registry serves it): what a splash dismiss tells besides the ad.
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
