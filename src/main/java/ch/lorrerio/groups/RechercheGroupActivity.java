/*
 * Tab group whose onCreate, after the parent setup, opens RechercheActivity as its first child
 * under the id RechercheActivity.
 */
package ch.lorrerio.groups;

import android.content.Intent;
import android.os.Bundle;

import ch.lorrerio.RechercheActivity;

public class RechercheGroupActivity extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        startChildActivity("RechercheActivity", new Intent(this, RechercheActivity.class));
    }
}
