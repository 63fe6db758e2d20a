package com.solvelix.racetime;

class TweenFactory
{
}
