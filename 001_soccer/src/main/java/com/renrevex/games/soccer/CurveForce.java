package com.renrevex.games.soccer;

import com.ardor3d.math.FastMath;
import com.ardor3d.math.MathUtils;
import com.seltafen.lib.physics.Force;

/**
 * Side force shaped as magnitude*sin(time*HALF_PI). It rises until time*HALF_PI reaches MAX_PI, which
 * is time 2/3, about 0.89 s at rate 0.75, with a peak of about 0.866*magnitude. It then falls back at
 * rate 1 over about 0.67 s.
 */
public class CurveForce extends Force
{
    private double magnitude;
    private double time = 0;
    private boolean reachedMax;

    private static double MAX_PI = 1.0471975511965976;
    
    public CurveForce()
    {
    }
    
    public void setMagnitude( double magnitude  )
    {
        this.magnitude = magnitude;
        // Restarts the rise phase.
        time = 0;
        reachedMax = false;
    }
    
    public void update( double timePerFrame )
    {
        if( !reachedMax )
        {
            time += timePerFrame*0.75;
            
            if( (time*MathUtils.HALF_PI) < MAX_PI )
            {
                linearMagnitude = magnitude*FastMath.sin( time*MathUtils.HALF_PI );
                applyForce();
            }
            else
            {
                reachedMax = true;
            }
        }
        else
        {
            time -= timePerFrame*1;
            
            if( time > 0 )
            {
                linearMagnitude = magnitude*FastMath.sin( time*MathUtils.HALF_PI );
                applyForce();
            }
        }
    }
    
}
