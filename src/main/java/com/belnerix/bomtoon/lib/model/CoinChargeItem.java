/*
 * Describes one coin-charge product: code, coin and bonus amounts, price fields, discount, extra
 * points and optional event text or URL, filled through constructors and setters. Static lookups
 * find an item in a Vector by code or index. Getters build display strings with DecimalFormat,
 * mostly using patterns read from app resources via the AppController singleton, so those calls
 * need the running application instance.
 */
package com.belnerix.bomtoon.lib.model;

import com.belnerix.bomtoon.lib.AppController;
import com.belnerix.bomtoon.lib.R;

import java.text.DecimalFormat;
import java.util.Vector;

public class CoinChargeItem 
{
	// public fields
	public String ItemCode = "";
	public String Name;
	
	public boolean IsDefault;
	public boolean IsPopular = false;
	/**
	 * Defaults to false and is not set anywhere in this class.
	 */
	public boolean IsValid = false;
	
	private int _item_idx;
	private int _coin = 0;
	private int _bonus = 0;
	/**
	 * Used only for getBonus2String; it is not added into getTotalCoins.
	 */
	private int _bonus2;
	private int _pay_money = 0;
	private int _real_money = 0;
	private int _discount_percent = 0;
	private int _additional_point = 0;
	private String _event_message;
	private String _event_url;

	public String getICheck() {
		return i_check;
	}

	private String i_check;
	
	// constructors
	public CoinChargeItem(String itemCode)
	{
		ItemCode = itemCode;
	}
	
	/**
	 * Index, discount, extra points and real money stay 0, and event fields stay null until their
	 * setters run.
	 */
	public CoinChargeItem(String itemCode, int coin, int bonus, int payMoney, boolean isPopular)
	{
		ItemCode = itemCode;
		_coin = coin;
		_bonus = bonus;
		_pay_money = payMoney;
		IsPopular = isPopular;
	}
	
	// static methods
	public static CoinChargeItem findItem(final Vector<CoinChargeItem> items, final String itemCode)
	{
		// Linear scan returning the first item whose code matches ignoring case; no match or a
		// null itemCode gives null.
		for(CoinChargeItem i : items)
		{
			if(i.ItemCode.equalsIgnoreCase(itemCode))
			{
				return i;
			}
		}
		return null;
	}
	
	/**
	 * Items never given setIndex keep index 0, so a lookup for 0 returns the first such item.
	 */
	public static CoinChargeItem findItemByIndex(final Vector<CoinChargeItem> items, final int index)
	{
		for(CoinChargeItem i : items)
		{
			if(i.getIndex() == index)
			{
				return i;
			}
		}
		return null;
	}
	
	// public methods
	public int getAdditionalPoint()
	{
		return _additional_point;
	}
	
	public String getAdditionalPointString()
	{
		// "#,###" groups digits with the default locale's separator, e.g. 12000 becomes "12,000"
		// in English locales.
		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(_additional_point);
	}
	
	public String getBenefitCoinString()
	{
		DecimalFormat df = new DecimalFormat("#,###");
		String ret = df.format(_coin);
		
		// With coin 100 and bonus 20 the result is "100 + 20"; with bonus 0 it stays "100".
		if(_bonus > 0)
		{
			ret += " + " + df.format(_bonus);
		}
		
		return ret;
	}
	public String getBonus2String()
	{
		return getCoinString(_bonus2);
	}
	
	public String getBonusPercent()
	{
		// An empty string is returned when there is no bonus, so callers can test for "" instead
		// of showing a zero percentage.
		if(!hasBonus())
		{
			return "";
		}
		final String fmt = AppController.getInstance().getResources().getString(R.string.format_percent);
		DecimalFormat df = new DecimalFormat(fmt);
		// The raw ratio is passed to the resource pattern, e.g. bonus 20 on coin 100 gives 0.2.
		return df.format((float)_bonus / (float)_coin);
	}
	
	public String getBonusString()
	{
		return getCoinString(_bonus);
	}
	
	public String getCoinString()
	{
		return getCoinString(_coin);
	}
	
	public int getDiscountPercent()
	{
		return _discount_percent;
	}
	
	public String getDiscountPercentString()
	{
		// 0 is shown as "-" and 15 as "15%".
		if(_discount_percent == 0)
		{
			return "-";
		}
		return Integer.toString(_discount_percent) + "%";
	}
	
	public String getEventMessage()
	{
		return _event_message;
	}
	
	public String getEventUrlString()
	{
		return _event_url;
	}
	
	public int getIndex()
	{
		return _item_idx;
	}
	
	public String getPayMoneyString()
	{
		// Uses the money pattern from resources, unlike the coin pattern used for coin amounts.
		final String fmt = AppController.getInstance().getResources().getString(R.string.format_decimal_money);
		DecimalFormat df = new DecimalFormat(fmt);
		return df.format(_pay_money);
	}
	
	public String getRealMoneyString()
	{
		final String fmt = AppController.getInstance().getResources().getString(R.string.format_decimal_money);
		DecimalFormat df = new DecimalFormat(fmt);
		return df.format(_real_money);
	}

	public String getTotalCoinString()
	{
		return getCoinString(getTotalCoins());
	}
	
	public int getTotalCoins()
	{
		// Coin 100 plus bonus 20 gives 120; _bonus2 is left out.
		return _coin + _bonus;
	}
	
	public boolean hasBonus()
	{
		return _bonus > 0;
	}
	
	public boolean hasEventMessage()
	{
		return (_event_message != null);
	}
	
	public boolean hasEventUrlString()
	{
		return (_event_url != null);
	}
	
	public void setAdditionalPoint(int additionalPoint)
	{
		_additional_point = additionalPoint;
	}
	
	public void setBonus(int bonus)
	{
		_bonus = bonus;
	}
	public void setBonus2(int bonus2)
	{
		_bonus2 = bonus2;
	}

	public void setCoin(int coin)
	{
		_coin = coin;
	}
	
	public void setDiscountPercent(int discountPercent)
	{
		_discount_percent = discountPercent;
	}
	
	public void setEventMessage(String eventMessage)
	{
		// Null or empty input is ignored, so once set the message cannot be cleared, and
		// hasEventMessage stays true.
		if(eventMessage != null && eventMessage.length() > 0)
		{
			_event_message = eventMessage;
		}
	}
	
	public void setEventUrlString(String eventUrlString)
	{
		// Same rule as setEventMessage: only a non-empty URL replaces the current one.
		if(eventUrlString != null && eventUrlString.length() > 0)
		{
			_event_url = eventUrlString;
		}
	}
	public void setICheck(String Icheck)
	{
		i_check = Icheck;
	}
	
	public void setIndex(int index)
	{
		_item_idx = index;
	}

	public void setPayMoney(int payMoney)
	{
		_pay_money = payMoney;
	}

	public void setRealMoney(int realMoney)
	{
		_real_money = realMoney;
	}

	// private methods
	private String getCoinString(int value)
	{
		// The pattern is fetched from resources on each call rather than cached.
		final String fmt = AppController.getInstance().getResources().getString(R.string.format_decimal_coin);
		DecimalFormat df = new DecimalFormat(fmt);
		return df.format(value);
	}
}
