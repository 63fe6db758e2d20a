package com.solvelix.racetime;

/** An entry of a RenderCommandStack. Its callers only store and pass it. */
class RenderCommand
{
}
