// Stands in for the Umeng social SDK's share entity, which the share listener receives.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
