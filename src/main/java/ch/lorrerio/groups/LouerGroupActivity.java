/*
 * Tab group whose onCreate, after the parent setup, opens RegionActivity as its first child under
 * the id LouerRegionActivity.
 */
package ch.lorrerio.groups;

import android.content.Intent;
import android.os.Bundle;

import ch.lorrerio.RegionActivity;

public class LouerGroupActivity extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        startChildActivity("LouerRegionActivity", new Intent(this, RegionActivity.class));
    }
}
