// Stand-in for the Unity monetization SDK: PlacementContent, only named as a type.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
}
