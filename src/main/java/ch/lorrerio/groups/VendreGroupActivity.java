/*
 * Tab group whose onCreate, after the parent setup, opens RegionActivity as its first child under
 * the id VendreRegionActivity.
 */
package ch.lorrerio.groups;

import android.content.Intent;
import android.os.Bundle;

import ch.lorrerio.RegionActivity;

public class VendreGroupActivity extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);		
        startChildActivity("VendreRegionActivity", new Intent(this, RegionActivity.class));

    }
}
