package com.syderio.util;

public class R {

	public static final com.dalritix.slotscasinoparty.R.attr attr = new com.dalritix.slotscasinoparty.R.attr();

	public static final com.dalritix.slotscasinoparty.R.drawable drawable = new com.dalritix.slotscasinoparty.R.drawable();

	public static final com.dalritix.slotscasinoparty.R.string string = new com.dalritix.slotscasinoparty.R.string();

}
