// Stand-in for Flutter's StandardMessageCodec: the codec a platform view factory names for its
// creation arguments. Dart's values reach Java already decoded here (Integer, Double, String,
// Boolean, List, HashMap), so it carries no encoding of its own.
package io.flutter.plugin.common;

public class StandardMessageCodec {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
