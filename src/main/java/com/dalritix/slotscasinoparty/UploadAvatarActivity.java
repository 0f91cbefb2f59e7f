/*
 * A Cocos2dxActivity subclass that declares no members of its own.
 */
package com.dalritix.slotscasinoparty;

import org.cocos2dx.lib.Cocos2dxActivity;

public class UploadAvatarActivity extends Cocos2dxActivity {
}
