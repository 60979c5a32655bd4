/*
 * Describes one payment option: a title, a billing type and an action with optional message and
 * URL telling the UI how to behave when it is chosen. For WEB items getBillingUrl builds the
 * payment URL by putting the price into a stored template; in-app types have no URL.
 */
package com.belnerix.bomtoon.lib.model;

import com.belnerix.bomtoon.lib.Globals;

public class PurchaseTypeItem
{
	// public constants
	public enum PurchaseAction
	{
		NORMAL,
		LOCK, 
		MESSAGE, 
		WEBBROWSE
	}
	
	public enum BillingType
	{
		GOOGLE_INAPP,
		TSTORE_INAPP,
		WEB
	}
	
	
	// private fields
	private String _icon_url;

	/**
	 * Stays NORMAL until setAction is called.
	 */
	private PurchaseAction _action = PurchaseAction.NORMAL;
	private String _action_message;
	private String _action_url;
	
	private String _billing_url;
	private BillingType _type;
	private String _title;
	
	// constructors
	public PurchaseTypeItem(String title, BillingType type)
	{
		_title = title;
		_type = type;
	}
	
	public PurchaseTypeItem(String title, BillingType type, String billingUrl)
	{
		_title = title;
		_type = type;
		setBillingUrl(billingUrl);
	}
	
	// public methods
	public PurchaseAction getAction()
	{
		return _action;
	}

	public String getActionMessage()
	{
		return _action_message;
	}
	
	public String getActionUrl()
	{
		return _action_url;
	}
	
	public BillingType getBillingType()
	{
		return _type;
	}

	public String getBillingUrl(int price)
	{
		// In-app billing types always give null.
		if(_type == BillingType.GOOGLE_INAPP || _type == BillingType.TSTORE_INAPP)
		{
			return null;
		}
		
		// Every "%p" is replaced by the price, e.g. a template ending "pay?amt=%p" with price 3000
		// ends "pay?amt=3000".
		return _billing_url.replace("%p", Integer.toString(price));
	}
	
	public String getIconUrl()
	{
		return _icon_url;
	}
	
	public String getTitle()
	{
		return _title;
	}
	
	public void setAction(int action)
	{
		// Maps by ordinal: 0 NORMAL, 1 LOCK, 2 MESSAGE, 3 WEBBROWSE; any other value throws
		// ArrayIndexOutOfBoundsException.
		_action = PurchaseAction.values()[action];
	}
	
	public void setActionMessage(String message)
	{
		_action_message = message;
	}
	
	public void setActionUrl(String url)
	{
		_action_url = url;
	}
	
	public void setBillingUrl(String url)
	{
		// The argument is joined to the root with nothing between them, so it must be a path
		// relative to that root.
		_billing_url = Globals.getInstance().apiRootUrl() + url;			// url의 root path를 api root로 변경함
	}
	
	public void setIconUrl(String url)
	{
		_icon_url = url;
	}
}
