package com.solvelix.racetime;

class ScreenManager
{
}
