// Stand-in for MobSMS's EventHandler: the type only.
package cn.smssdk;

public class EventHandler {
}
