/* Stand-in for the Cocos2d-x engine's native library libcocos2dlua.so: empty, so that Tank's
   System.loadLibrary("cocos2dlua") succeeds. The Maven build compiles it into target/native. */
int cocos2dlua_stand_in;
