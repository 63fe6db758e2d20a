package com.solvelix.racetime;

class SpriteNode
{
}
