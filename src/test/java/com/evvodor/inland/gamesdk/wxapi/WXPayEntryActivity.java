package com.evvodor.inland.gamesdk.wxapi;

import com.evvodor.inland.gamesdk.WXPayEntryBaseActivity;

/** The game's WeChat pay entry, where WeChat sends its pay result. */
public class WXPayEntryActivity extends WXPayEntryBaseActivity {
}
