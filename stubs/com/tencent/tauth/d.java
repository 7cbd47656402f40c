// Stand-in for the QQ SDK's UiError (com.tencent.tauth.d as the code imports it; sign-in and share
// SDK, not served by Maven Central). The code only passes it on; it reads no member.
package com.tencent.tauth;

public class d {
}
