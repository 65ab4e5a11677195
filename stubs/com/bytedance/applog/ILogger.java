// Stand-in for the attribution SDK (com.bytedance.applog; no registry serves it): where the SDK's own
// debug log goes.
package com.bytedance.applog;

public interface ILogger {
    void log(String message, Throwable throwable);
}
