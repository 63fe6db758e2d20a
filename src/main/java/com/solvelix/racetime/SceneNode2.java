package com.solvelix.racetime;

class SceneNode2
{
}
