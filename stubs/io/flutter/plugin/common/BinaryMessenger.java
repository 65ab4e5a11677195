// Stand-in for Flutter's BinaryMessenger: the link between the Java side's channels and Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Makes handler answer the calls that Dart sends on channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a method call from Java to Dart on channel; callback, when given, gets Dart's answer. */
    void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback);
}
