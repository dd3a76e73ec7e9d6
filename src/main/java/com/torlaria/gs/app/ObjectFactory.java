/*
 * Creates a new Fragment from a class's simple name by comparing the string against each known
 * fragment's getSimpleName() in turn. Every call builds a fresh instance, and nothing is cached. A
 * name that matches none, including null, yields a FirstFragment.
 */
package com.torlaria.gs.app;

import android.support.v4.app.Fragment;

import com.torlaria.gs.activity.UserTopListActivity;
import com.torlaria.gs.activity.fragment.FirstFragment;
import com.torlaria.gs.activity.fragment.MainPageFragment;
import com.torlaria.gs.activity.fragment.MyMessageFragment;
import com.torlaria.gs.activity.fragment.NewMyInfoFragment;
import com.torlaria.gs.activity.fragment.SettingFragment;

public class ObjectFactory {
	
	public static final int Cacher_0 = 0;
	public static final int Cacher_1 = 1;
	public static final int Cacher_2 = 2;

	/**
	 * Matching uses getSimpleName and is case-sensitive, so renaming one of these classes changes
	 * the string callers must pass.
	 */
	public static Fragment  getFramgentByName(String className){
		 Fragment fragment;
		if(NewMyInfoFragment.class.getSimpleName().equals(className)){
			System.out.println("getNewMyInfoFragment!!!!");
			fragment = new NewMyInfoFragment();
		}else if(MyMessageFragment.class.getSimpleName().equals(className)){
			System.out.println("getMyMessageFragment!!!!");
			fragment = new MyMessageFragment();
		}else if(SettingFragment.class.getSimpleName().equals(className)){
			System.out.println("getSsettingFragment!!!!");
			fragment = new SettingFragment();
		}
		else if(MainPageFragment.class.getSimpleName().equals(className)){
			System.out.println("getMainPageActivity!!!!");
			fragment = new MainPageFragment();
		}else if(FirstFragment.class.getSimpleName().equals(className)){
			System.out.println("getFirstFragment!!!!");
			fragment = new FirstFragment();
		}else if(UserTopListActivity.class.getSimpleName().equals(className)){
			System.out.println("getUserTopListActivity!!!!");
			// UserTopListActivity is assigned to a Fragment, so despite its name it has to be a
			// Fragment subclass for this to compile.
			fragment = new UserTopListActivity();
		}else{
			fragment = new FirstFragment();
		}
		return fragment;
	}
	
}
